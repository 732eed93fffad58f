/*
 * On click, asks the settings activity to show its overwrite dialog.
 */
package app.activity;

import android.view.View;

class SettingsClickListener9 implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsClickListener9(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showOverwriteDialog();
    }
}
