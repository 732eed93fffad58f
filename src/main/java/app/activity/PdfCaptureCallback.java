/*
 * Dialog action callback that releases the held AlphaAdjustPanel when the action fires; the
 * activity reference is stored alongside it.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class PdfCaptureCallback implements DialogBuilder.ActionCallback {
    final ToolPdfCaptureActivity activity;
    final AlphaAdjustPanel task;

    PdfCaptureCallback(ToolPdfCaptureActivity activity, AlphaAdjustPanel task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onAction() {
        task.release();
    }
}
