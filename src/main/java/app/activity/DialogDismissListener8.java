package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes showSizePicker's cancel button.
 */
class DialogDismissListener8 implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;

    DialogDismissListener8(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
