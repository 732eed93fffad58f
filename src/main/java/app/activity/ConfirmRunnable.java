/*
 * Confirm action that switches the app language. On success it refreshes the values shown by the
 * settings activity and returns true; otherwise it shows an error and returns false, so the caller
 * can tell whether the change took effect.
 */
package app.activity;

import app.language.LocaleManager;

class ConfirmRunnable implements SettingsActivity.ConfirmAction {
    final String language;
    final SettingsItemListener2 listener;

    ConfirmRunnable(SettingsItemListener2 listener, String language) {
        this.listener = listener;
        this.language = language;
    }

    @Override
    public boolean run() {
        if (LocaleManager.setLanguage(this.listener.activity, this.language)) {
            this.listener.activity.refreshValues();
            return true;
        }
        this.listener.activity.showError(42, null, null);
        return false;
    }
}
