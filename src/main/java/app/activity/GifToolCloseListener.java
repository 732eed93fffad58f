/*
 * When the dialog is cancelled, stops the activity's encoding first and then clears the activity's
 * busy flag through FileUtils.setBusy.
 */
package app.activity;

import app.security.FileUtils;
import lib.ui.widget.DialogBuilder;

class GifToolCloseListener implements DialogBuilder.CancelListener {
    final ToolGifActivity activity;

    GifToolCloseListener(ToolGifActivity toolGifActivity) {
        this.activity = toolGifActivity;
    }

    @Override
    public void onCancelled(DialogBuilder builder) {
        this.activity.cancelEncoding();
        FileUtils.setBusy(this.activity, false);
    }
}
