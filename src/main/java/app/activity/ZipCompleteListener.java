/*
 * Cancelling the zip dialog cancels the zip task through the activity.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ZipCompleteListener
implements DialogBuilder.CancelListener {
    final ToolZipActivity activity;

    ZipCompleteListener(ToolZipActivity toolZipActivity) {
        this.activity = toolZipActivity;
    }

    @Override
    public void onCancelled(DialogBuilder dialogBuilder) {
        this.activity.cancelZipTask();
    }
}
