/*
 * Applies the SAF switch. It saves the setting, shows a notice when the switch is turned off, logs
 * the change and enables the sub-option only while SAF is on.
 */
package app.activity;

import android.widget.CompoundButton;

import app.analytics.Analytics;
import lib.ui.widget.DialogBuilder;
import app.language.LocaleManager;

class SafSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SafSwitchListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        // Changes made while the activity refreshes its controls are ignored, so programmatic
        // updates are not saved, announced or logged.
        if (activity.refreshing) {
            return;
        }
        AppSettings.setSafEnabled(b);

        if (!b) {
            DialogBuilder dlg = new DialogBuilder(activity);
            dlg.setTitleAndMessage(null, LocaleManager.getString2(activity, 692));
            dlg.setButtonText(0, LocaleManager.getString2(activity, 47));
            dlg.setClickListener(new DismissDialogListener2(this));
            dlg.show();
        }

        Analytics.logEvent(activity, "etc", b ? "saf-on" : "saf-off");

        // The sub-option control may be absent, so it is updated only when present.
        if (activity.subOptionCheck != null) {
            activity.subOptionCheck.setEnabled(b);
        }
    }
}
