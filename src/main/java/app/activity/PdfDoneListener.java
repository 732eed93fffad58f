/*
 * Calls the PDF tool activity's cancelTask whenever its dialog reports cancellation.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class PdfDoneListener implements DialogBuilder.CancelListener {
    final ToolPdfActivity activity;
    PdfDoneListener(ToolPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(DialogBuilder builder) {
        this.activity.cancelTask();
    }
}
