/*
 * Dialog button handler that only dismisses the dialog, the same way for every button index.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SettingsDialogListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;
    SettingsDialogListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int n)
    {
        dialog.dismissDialog();
    }
}
