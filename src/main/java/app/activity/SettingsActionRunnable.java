/*
 * Saves the chosen theme, refreshes the settings screen and reports success.
 */
package app.activity;

class SettingsActionRunnable implements SettingsActivity.ConfirmAction {
    final String key;
    final ChoiceListener3 listener;

    SettingsActionRunnable(ChoiceListener3 listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    @Override
    public boolean run() {
        AppSettings.setTheme(this.key);
        this.listener.activity.refreshValues();
        // Returning true makes ConfirmRunListener restart the app's activities, so the new theme
        // is applied.
        return true;
    }
}
