/*
 * Button handler for the PDF tool dialog that only closes the dialog, whichever button was
 * pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class PdfDialogListener implements DialogBuilder.ButtonClickListener {
    final ToolPdfActivity activity;

    PdfDialogListener(ToolPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int buttonId) {
        builder.dismissDialog();
    }
}
