/*
 * Dialog button handler: button index 2 runs the owner's extra-button action and leaves the dialog
 * open, while any other index dismisses the owner's dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogButtonListener implements DialogBuilder.ButtonClickListener {
    final FormatHost owner;

    DialogButtonListener(FormatHost owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder d, int which) {
        if (which == 2) {
            owner.handleExtraButton();
        } else {
            owner.dialog.dismissDialog();
        }
    }
}
