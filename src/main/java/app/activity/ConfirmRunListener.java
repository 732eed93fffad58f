/*
 * Runs a settings action once the user confirms it, and restarts the app's activities when the
 * action reports success.
 */
package app.activity;

import app.application.ActivityTracker;
import lib.ui.widget.DialogBuilder;

class ConfirmRunListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;
    final SettingsActivity.ConfirmAction action;

    ConfirmRunListener(SettingsActivity activity, SettingsActivity.ConfirmAction confirmAction) {
        this.activity = activity;
        this.action = confirmAction;
    }

    @Override
    public void onButtonClick(DialogBuilder dlg, int which) {

        // The dialog closes for every button, but only button 0 runs the action.
        dlg.dismissDialog();

        if (which == 0) {

            try {
                // A true result finishes every tracked activity and this one, then opens the main
                // activity again, so the changed setting is picked up. An exception is printed and
                // leaves the activities untouched.
                if (this.action.run()) {
                    ActivityTracker.getInstance().finishAllActivities(this.activity);
                    this.activity.finish();
                    MenuHelper.openMainActivity(this.activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
