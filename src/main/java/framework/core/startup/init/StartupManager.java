package framework.core.startup.init;

import android.content.Context;

import app.info.Logger;

/**
 * The process's one-time start work, asked for by LApplication.onCreate. The work that needs a
 * screen (locale, remote-config defaults, pattern tiles, services) runs with the first activity in
 * ActivityTracker.runOnce, so only the start itself is recorded here.
 */
public class StartupManager {

    private static StartupManager instance;

    private final Context context;
    private boolean started = false;

    private StartupManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StartupManager getInstance(Context context) {
        if (instance == null) {
            instance = new StartupManager(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Logger.info(this, "start: " + context.getPackageName());
    }
}
