/*
 * Confirm action for the force-LTR setting: applies the requested state through LocaleManager,
 * then on success logs an analytics event and refreshes the settings screen, or on failure shows
 * an error.
 */
package app.activity;

import app.analytics.Analytics;
import app.language.LocaleManager;

class ForceLtrTask implements SettingsActivity.ConfirmAction {
    final SettingsChoiceListener owner;
    final boolean enabled;
    ForceLtrTask(SettingsChoiceListener owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    /**
     * True means the change took effect; false follows showing error 42.
     */
    @Override
    public boolean run() {
        if (LocaleManager.setForceLtrLayoutEnabled(owner.activity, enabled)) {
            // The event label follows the requested state: "force-ltr-on" when enabling,
            // "force-ltr-off" when disabling.
            Analytics.logEvent(owner.activity, "etc", enabled ? "force-ltr-on" : "force-ltr-off");
            // Refreshing after the change makes the screen show the new value.
            owner.activity.refreshValues();
            return true;
        }
        owner.activity.showError(42, null, null);
        return false;
    }
}
