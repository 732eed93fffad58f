/*
 * Handles the buttons of the finished zip dialog: button 2 cancels the zip task, button 1 shares
 * the zip, and any other button closes the dialog.
 */
package app.activity;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import app.provider.CacheProvider;
import lib.ui.widget.DialogBuilder;

class ZipChooserListener
implements DialogBuilder.ButtonClickListener {
    final ToolZipActivity activity;
    final Uri uri;

    ZipChooserListener(ToolZipActivity toolZipActivity, Uri uri) {
        this.activity = toolZipActivity;
        this.uri = uri;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int n) {
        if (n == 2) {
            // Buttons 1 and 2 leave the dialog open.
            this.activity.cancelZipTask();
        } else if (n == 1) {
            Uri uri = this.uri;
            if ("file".equals(uri.getScheme())) {
                // A file: Uri is first registered with CacheProvider as application/zip; a null
                // result shows error 42 and nothing is shared.
                uri = CacheProvider.getInstance().addFile(this.uri.getPath(), null, "application/zip");
                if (uri == null) {
                    this.activity.showError(42, null, null);
                    return;
                }
            }
            try {
                this.activity.startActivity(ShareIntents.createShareIntent("application/zip", uri));
            }
            catch (ActivityNotFoundException activityNotFoundException) {
                // When no activity can take the share intent, error 21 is shown instead.
                this.activity.showError(21, null, null);
            }
        } else {
            dialogBuilder.dismissDialog();
        }
    }
}
