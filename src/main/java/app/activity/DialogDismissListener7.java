/*
 * Button handler for a save-format panel dialog. Any button dismisses the dialog, and the stored
 * panel is never touched.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissListener7 implements DialogBuilder.ButtonClickListener {
    final SaveFormatPanel owner;

    DialogDismissListener7(SaveFormatPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int n) {
        dialogBuilder.dismissDialog();
    }
}
