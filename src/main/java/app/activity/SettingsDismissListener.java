package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes the dialog on any button press.
 */
class SettingsDismissListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;

    SettingsDismissListener(final SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onButtonClick(final DialogBuilder dlg, final int btn) {
        // btn is not checked, and the stored activity is not used here.
        dlg.dismissDialog();
    }
}
