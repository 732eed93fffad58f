package app.activity.dialogs;

/**
 * Holds the callback of the value dialogs: the typed text or the picked item's text.
 */
public class ValueDialogs {

    public interface ValueCallback {
        /**
         * False while the owner cannot take a value yet.
         */
        boolean isReady();

        void onValue(String value);

        void onValue(long value);
    }
}
