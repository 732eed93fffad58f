/*
 * Receives progress and completion events from a PDF export task and updates its progress dialog.
 * Messages are parsed as HTML and appended to a log view. On finish the dialog buttons are reset
 * and the source name is removed from the activity. A successful output is then opened in a
 * viewer, while a failed or cancelled one is deleted, through the document provider or the file
 * path depending on useSaf.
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

class PdfJobCallback implements ToolPdfActivity.PdfExportTask.ExportListener {
	final ToolPdfActivity activity;
	final TextView logView;
	final ProgressBar progressBar;
	final ProgressBar hiddenBar;
	final DialogBuilder dialog;
	final String sourceName;
	final Uri sourceUri;

	PdfJobCallback(ToolPdfActivity toolPdfActivity, TextView view, ProgressBar bar, ProgressBar spinner, DialogBuilder progressDialog, String name, Uri uri) {
		activity = toolPdfActivity;
		logView = view;
		progressBar = bar;
		hiddenBar = spinner;
		dialog = progressDialog;
		sourceName = name;
		sourceUri = uri;
	}

	@Override
	public void onProgress(int percent, String message) {
		logView.append(LocaleManager.fromHtml(message));
		// With a negative percent only the text is appended and the bar keeps its value.
		if (percent >= 0) {
			progressBar.setProgress(percent);
		}
	}

	@Override
	public void onFinished(String error, boolean cancelled) {
		hiddenBar.setVisibility(View.INVISIBLE);
		dialog.setButtonEnabled(2, false);
		// Button 1 shows only when the export ended with no error and no cancel.
		dialog.setButtonVisible(1, error == null && !cancelled);
		dialog.setButtonEnabled(0, true);
		if (error == null && !cancelled) {
			progressBar.setProgress(100);
		}
		activity.removeFile(sourceName);
		if (error == null && !cancelled) {
			FileUtil.openWithViewer(activity, FileUtil.resolvePath(activity, sourceUri), null);
		} else {
			// Discard the incomplete output
			Throwable failure;
			if (activity.useSaf) {
				try {
					// Deletion errors are caught on both branches, so the finish notification
					// below still runs.
					DocumentsContract.deleteDocument(activity.getContentResolver(), sourceUri);
				} catch (Throwable ex) {
					failure = ex;
				}
			} else {
				try {
					LIoUtil.delete(sourceUri.getPath());
				} catch (ErrnoException2 ex) {
					failure = ex;
				}
			}
		}
		// Reached on both paths, after the output is opened or deleted.
		FileUtils.notifyFinished(activity, false);
	}
}
