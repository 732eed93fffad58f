/*
 * Click handler that opens the settings activity's theme dialog on every click.
 */
package app.activity;

import android.view.View;

class SettingsClickListener4 implements View.OnClickListener {
    final SettingsActivity activity;
    SettingsClickListener4(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }
    @Override
    public void onClick(View view) {
        activity.showThemeDialog();
    }
}
