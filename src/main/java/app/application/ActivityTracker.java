/*
 * Process-wide registry of live BaseActivity instances, kept as weak references in creation order.
 * Activities report when they are created and destroyed. A creation may first finish older
 * instances of the same class, and the first creation runs one-time app setup with the application
 * context. finishAllActivities closes every tracked activity except the given one, but leaves
 * removal from the list to onActivityDestroyed. The methods that change the list are synchronized
 * on the single instance.
 */
package app.application;

import android.content.Context;

import app.activity.BaseActivity;
import app.service.ServiceHelper;
import app.info.Logger;
import app.language.LocaleManager;
import app.language.PatternBitmap;
import app.analytics.AnalyticsConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityTracker {

    protected ActivityTracker() {}

    /** Instance da classe */
    private static ActivityTracker instance;

    /**
     * Retorna a instance da classe
     *
     * @return instance
     */
    public static ActivityTracker getInstance() {
        if (ActivityTracker.instance == null) {
            ActivityTracker.instance = new ActivityTracker();
        }
        return ActivityTracker.instance;
    }

    /**
     * Guards runOnce. It is set before the setup steps run, so a step that throws is not retried
     * on a later activity creation.
     */
    private boolean initialized = false;

    /**
     * Weak references do not keep activities alive. Entries whose activity was collected are
     * dropped during the scans in onActivityDestroyed, and in onActivityCreated when countAsOpen
     * is true.
     */
    private final ArrayList<WeakReference<BaseActivity>> activities = new ArrayList<WeakReference<BaseActivity>>();

    private void printActivityList() {
        for (WeakReference<BaseActivity> ref : activities) {
            if (ref != null) {
                Logger.log(this, "printActivityList: activity=" + ref.get());
            }
        }
    }

    public synchronized void finishAllActivities(BaseActivity currentActivity) {
        Logger.log(this, "finishAllActivities: activity=" + currentActivity);

        // Walks from the end of the list. Each activity gets onPrepareDestroy and then finish,
        // each in its own try, so an exception in one step or one activity does not stop the rest.
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<BaseActivity> ref = activities.get(i);
            BaseActivity activity = ref != null ? ref.get() : null;

            if (activity != null && activity != currentActivity) {
                try {
                    activity.onPrepareDestroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does its work only on the first call. The steps run in this order: locale setup, optional
     * string-resource reading, default config values, PatternBitmap init, then service start.
     */
    private void runOnce(Context context) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;

        Logger.log(this, "runOnce: 4.7.1/2019082100/1566351368727");

        // LocaleManager
        LocaleManager.initLocale(context);
        if (LocaleManager.isTranslationToolEnabled(context)) {
            LocaleManager.readStringResource(context);
        }

        // AnalyticsConfig
        HashMap<String,Object> defaults = new HashMap<String,Object>();
        defaults.put("ads_interstitial_interval", 3600L);
        defaults.put("maps_api_channel", "quarterly");
        defaults.put("maps_url_version", 1);
        defaults.put("undo_lossless_threshold", 1000000);
        defaults.put("ads_smart_banner_mh", 470);
        AnalyticsConfig.setDefaults(defaults);

        // PatternBitmap
        PatternBitmap.init2();

        // Services
        ServiceHelper.start(context);
    }

    public synchronized void onActivityCreated(BaseActivity activity, boolean countAsOpen) {
        Logger.log(this, "activityCreated: activity=" + activity + ",singleTask=" + countAsOpen);

        // When countAsOpen is true, any tracked activity of exactly the same runtime class is
        // removed and finished, and cleared references are dropped in the same pass. Walking
        // backwards keeps indices valid while removing. Example: with [A1, cleared, B1] and a new
        // A2, index 2 (B1) is kept, index 1 is dropped, and index 0 (A1) is removed and finished;
        // A2 is then appended, giving [B1, A2].
        if (countAsOpen) {
            Class<?> activityClass = activity.getClass();

            for (int i = activities.size() - 1; i >= 0; i--) {
                WeakReference<BaseActivity> ref = activities.get(i);
                BaseActivity _activity = ref != null ? ref.get() : null;

                if (_activity == null) {
                    activities.remove(i);
                }
                else if (_activity.getClass().equals(activityClass)) {
                    activities.remove(i);

                    try {
                        _activity.onPrepareDestroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        _activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        activities.add(new WeakReference<BaseActivity>(activity));

        printActivityList();

        // Passes the application context, not the activity, to the one-time setup.
        runOnce(activity.getApplicationContext());
    }

    public synchronized void onActivityDestroyed(BaseActivity activity) {
        Logger.log(this, "activityDestroyed: activity=" + activity);

        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<BaseActivity> ref = activities.get(i);
            BaseActivity _activity = ref != null ? ref.get() : null;

            // Matches by identity, so another instance of the same class stays tracked; cleared
            // references are removed as well.
            if (_activity == null || _activity == activity) {
                activities.remove(i);
            }
        }

        printActivityList();
    }
}
