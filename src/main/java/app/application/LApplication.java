/*
 * Application subclass that keeps a static handle to itself for code that has no Context, installs
 * MultiDex in attachBaseContext, and hands startup to StartupManager in onCreate. On API 23 and
 * below, onCreate first kills the process when resources are missing. A context can also be
 * supplied through setAppContext before the Application exists.
 */
package app.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

public class LApplication extends Application {

    private static LApplication sInstance;

    /**
     * Prefers the Application instance, falls back to a context given to setAppContext, and
     * otherwise returns null.
     */
    public static Context getAppContext() {
        if (LApplication.sInstance != null) {
            return LApplication.sInstance;
        } else if (LApplication.appContext != null) {
            return LApplication.appContext;
        } else {
            return null;
        }
    }

    private static Context appContext;

    public static LApplication getInstance() {
        return sInstance;
    }

    public LApplication() {
        super();
        sInstance = this;
        appContext = this;
    }

    private void checkResources() {
        if (getResources() == null) {
            Log.w("PhotoEditor", "App is replacing and getResources() found to be null, killing process. (Workaround for framework bug 36972466");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that classes in secondary dex files can load by the time
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("PhotoEditor", "onCreate");
        if (android.os.Build.VERSION.SDK_INT <= 23) {
            checkResources();
        }
        framework.core.startup.init.StartupManager.getInstance(this).start();
    }

    /**
     * The context is ignored once the Application instance exists; the log line is written either
     * way.
     */
    public static void setAppContext(Context context) {
        if (sInstance == null) {
            appContext = context;
        }
        Log.i("PhotoEditor", "setAppContext");
    }
}
