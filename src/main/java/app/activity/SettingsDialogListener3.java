/*
 * Dialog button handler for the settings activity. It dismisses the dialog for any button id and
 * does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SettingsDialogListener3 implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;

    SettingsDialogListener3(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int n) {
        dialogBuilder.dismissDialog();
    }
}
