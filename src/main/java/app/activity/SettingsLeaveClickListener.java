/*
 * Click handler that only asks the settings activity to show its do-not-show-again dialog.
 */
package app.activity;

import android.view.View;

class SettingsLeaveClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsLeaveClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.showDoNotShowAgainDialog();
    }
}
