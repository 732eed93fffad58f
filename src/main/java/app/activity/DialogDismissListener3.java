/*
 * Closes the dialog on any button press, ignoring which button it was.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissListener3 implements DialogBuilder.ButtonClickListener {
    final LevelClickListener owner;
    DialogDismissListener3(LevelClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
