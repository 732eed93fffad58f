package app.activity;

/**
 * Stores the picked language code (null for the system language), as ConfirmRunnable does; the
 * app then restarts.
 */
class PendingOpenRunnable extends ConfirmRunnable {

    PendingOpenRunnable(SettingsItemListener2 listener, String code) {
        super(listener, code);
    }
}
