package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes the dialog whatever button was pressed.
 */
class NoopCloseListener implements DialogBuilder.ButtonClickListener {
    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
