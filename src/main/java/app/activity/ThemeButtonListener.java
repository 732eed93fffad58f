package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes showThemeDialog's cancel button.
 */
class ThemeButtonListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;

    ThemeButtonListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
