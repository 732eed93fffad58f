/*
 * Click listener that opens the settings activity's language dialog.
 */
package app.activity;

import android.view.View;

class SettingsClickListener8 implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    SettingsClickListener8(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        this.settingsActivity.showLanguageDialog();
    }
}
