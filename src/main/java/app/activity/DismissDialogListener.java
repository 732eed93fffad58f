/*
 * Dialog button handler that closes the dialog on any button, ignoring which index was pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissDialogListener implements DialogBuilder.ButtonClickListener {
    final TextOptionsPanel owner;

    DismissDialogListener(TextOptionsPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
