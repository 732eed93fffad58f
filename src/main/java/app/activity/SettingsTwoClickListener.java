/*
 * Opens the settings activity's edit dialog for entry 2 when clicked.
 */
package app.activity;

import android.view.View;

class SettingsTwoClickListener
implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsTwoClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public void onClick(View view) {
        this.activity.showEditDialog(2);
    }
}
