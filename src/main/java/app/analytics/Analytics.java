package app.analytics;

import android.content.Context;

import app.info.Logger;

/**
 * Usage events and user properties. They are only written to the log; nothing is sent.
 */
public class Analytics {

    public static void logEvent(Context context, String category, String action) {
        Logger.info(Analytics.class, "event: " + category + "/" + action);
    }

    public static void logError(Context context, String category, String action) {
        Logger.warn(Analytics.class, "error: " + category + "/" + action);
    }

    public static void setProperty(Context context, String name, String value) {
        Logger.info(Analytics.class, "property: " + name + "=" + value);
    }
}
