package app.service;

import android.content.Context;

import app.info.Logger;

/**
 * Starts the app's background services with the first activity (ActivityTracker.runOnce). The app
 * declares no service of its own, so starting records the start only.
 */
public class ServiceHelper {

    private static boolean started = false;

    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        Logger.info(ServiceHelper.class, "start: " + context.getPackageName());
    }
}
