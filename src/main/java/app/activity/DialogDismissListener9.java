/*
 * Closes the dialog for every button index, so each button of the dialog it serves acts as a plain
 * close.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissListener9 implements DialogBuilder.ButtonClickListener {
    final ToolPdfActivity activity;

    DialogDismissListener9(ToolPdfActivity toolPdfActivity) {
        this.activity = toolPdfActivity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
