/*
 * Drives a zip-progress dialog while a ZipTask runs and settles it when the task ends. Progress
 * messages are appended as HTML-rendered text. At the end, the dialog's buttons are switched for
 * the result. On success the archive is passed to the media scanner; otherwise it is deleted. The
 * busy flag is cleared last.
 */
package app.activity;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.exception.ErrnoException2;
import app.language.LocaleManager;
import app.security.FileUtil;
import app.security.FileUtils;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;

class ZipProgressCallback implements ToolZipActivity.ZipTask.ZipProgressListener {
   final ToolZipActivity owner;
   final TextView statusText;
   final ProgressBar progressBar;
   final ProgressBar busyBar;
   final DialogBuilder dialog;
   final Uri uri;

   ZipProgressCallback(ToolZipActivity owner, TextView statusText, ProgressBar progressBar, ProgressBar busyBar, DialogBuilder dialog, Uri uri) {
      this.owner = owner;
      this.statusText = statusText;
      this.progressBar = progressBar;
      this.busyBar = busyBar;
      this.dialog = dialog;
      this.uri = uri;
   }

   @Override
   public void onProgress(int progress, String message) {
      this.statusText.append(LocaleManager.fromHtml(message));
      // A negative progress value appends the message but leaves the bar unchanged.
      if(progress >= 0) {
         this.progressBar.setProgress(progress);
      }

   }

   @Override
   public void onFinished(String error, boolean cancelled) {
      // INVISIBLE rather than GONE, so the bar keeps its layout space.
      this.busyBar.setVisibility(View.INVISIBLE);
      // Button 2 is disabled and button 0 enabled on every outcome; button 1 is shown only on
      // success.
      this.dialog.setButtonEnabled(2, false);
      boolean succeeded;
      // Success means no error message and no cancellation.
      if(error == null && !cancelled) {
         succeeded = true;
      } else {
         succeeded = false;
      }

      this.dialog.setButtonVisible(1, succeeded);
      this.dialog.setButtonEnabled(0, true);
      if(error == null && !cancelled) {
         // The bar is forced to 100 on success, even if the last progress report was lower.
         this.progressBar.setProgress(100);
      }

      if(error == null && !cancelled) {
         // The URI is turned into a file path before scanning, so the scanner receives a path
         // rather than the URI.
         String path = FileUtil.getPathFromUri(this.owner, this.uri);
         FileUtil.scanFile(this.owner, path, null);
      } else if(this.owner.compactLayout) {
         try {
            DocumentsContract.deleteDocument(this.owner.getContentResolver(), this.uri);
         } catch (Throwable e) {
            // the incomplete archive is left behind if it cannot be removed
         }
      } else {
         try {
            LIoUtil.delete(this.uri.getPath());
         } catch (ErrnoException2 e) {
            // the incomplete archive is left behind if it cannot be removed
         }
      }

      // Reached after any success or caught deletion failure.
      FileUtils.setBusy(this.owner, false);
   }
}
