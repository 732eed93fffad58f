package app.activity;

import app.language.LocaleManager;

/**
 * Stores the picked language code (null for the system language); the app then restarts.
 */
class PendingOpenRunnable implements SettingsActivity.ConfirmAction {
    final SettingsItemListener2 listener;
    final String code;

    PendingOpenRunnable(SettingsItemListener2 listener, String code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public boolean run() {
        return LocaleManager.setLanguage(listener.activity, code);
    }
}
