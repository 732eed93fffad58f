/*
 * Asks ConsentManager to show the consent form again, passing the settings activity as both
 * arguments.
 */
package app.activity;

import android.view.View;

import app.application.ConsentManager;

class SettingsClickListener7 implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsClickListener7(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        ConsentManager.reshowConsent(settingsActivity, settingsActivity);
    }
}
