/*
 * Opens the settings activity's edit dialog for entry 1 when clicked.
 */
package app.activity;

import android.view.View;

class SettingsOneClickListener
implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsOneClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public void onClick(View view) {
        this.activity.showEditDialog(1);
    }
}
