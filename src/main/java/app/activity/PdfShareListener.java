/*
 * Button handler for the PDF result dialog. Button 2 cancels the activity's task, button 1 shares
 * the PDF, and any other button closes the dialog. Buttons 1 and 2 leave the dialog open.
 */
package app.activity;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import app.provider.CacheProvider;
import lib.ui.widget.DialogBuilder;

class PdfShareListener implements DialogBuilder.ButtonClickListener {
    final ToolPdfActivity activity;
    final Uri uri;

    PdfShareListener(ToolPdfActivity toolPdfActivity, Uri uri) {
        this.activity = toolPdfActivity;
        this.uri = uri;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        if (which == 2) {
            this.activity.cancelTask();
        } else if (which == 1) {
            Uri uri = this.uri;
            // file uris are handed out through the content provider
            if ("file".equals(uri.getScheme())) {
                // The file path is registered with CacheProvider under the application/pdf type. A
                // null result shows error 42 and returns before any share intent is built.
                Uri uri2 = CacheProvider.getInstance().addFile(this.uri.getPath(), null, "application/pdf");
                if (uri2 == null) {
                    this.activity.showError(42, null, null);
                    return;
                }
                uri = uri2;
            }
            try {
                // If no app can take the share intent, ActivityNotFoundException is caught and
                // error 21 is shown instead.
                this.activity.startActivity(ShareIntents.createShareIntent("application/pdf", uri));
            } catch (ActivityNotFoundException e) {
                this.activity.showError(21, null, null);
            }
        } else {
            builder.dismissDialog();
        }
    }
}
