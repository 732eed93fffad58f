/*
 * LinearLayout that hosts one AdMob banner when ads are enabled and passes the host's pause,
 * resume and destroy calls on to it. On a configuration or ad type change it asks the banner
 * whether its size changed and, if so, re-creates the ad view. It keeps its minimum height equal
 * to the banner height plus padding, so the layout does not jump when an ad arrives. resume also
 * logs the ads enabled/disabled state to analytics, but only when that state changes.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import app.analytics.Analytics;
import app.info.Logger;
import app.language.LocaleManager;

public class AdContainerView extends LinearLayout {
    /**
     * This is static, so it is shared by all instances. -1 means nothing has been logged yet, so
     * the first resume always logs; after that, only a switch between 0 and 1 is logged.
     */
    private static int lastState = -1;
    private AdBannerBase banner;
    private boolean autoLoad;

    public AdContainerView(Context context) {
        this(context, 1, true);
    }

    public AdContainerView(Context context, int type) {
        this(context, type, true);
    }

    public AdContainerView(Context context, int type, boolean load) {
        super(context);

        // With ads disabled, banner stays null, and every other method checks for null, so the
        // view stays an empty layout.
        if (!AdPrefs.adsEnabled(context)) {
            return;
        }

        banner = new AdMobBanner(context, type);

        autoLoad = load;

        setPadding(0, LocaleManager.dpToPx(context, 10), 0, 0);

        if (banner instanceof AdMobBanner) {
            banner.setListener(new BannerListenerAdapter(this));
        }

        banner.attachTo(this, autoLoad);

        updateMinHeight();
    }

    /**
     * The old ad view is removed and destroyed before a new one is built with the banner's current
     * size. autoLoad decides whether the new view requests an ad at once.
     */
    private void refreshLayout() {
        removeAllViews();

        banner.onPause();
        banner.onDestroy();

        banner.attachTo(this, autoLoad);

        Logger.log(this, "AdSize changed");
    }

    private void updateMinHeight() {
        if (banner != null) {
            int height = banner.getHeight();
            setMinimumHeight(height + getPaddingTop() + getPaddingBottom());
        }
    }

    public void loadAd() {
        // This only acts when the view was built with load false. Setting autoLoad first makes
        // later rebuilds load on their own, and a second call does nothing.
        if (banner != null && !autoLoad) {
            autoLoad = true;
            banner.loadAd(getContext());
        }
    }

    public void destroy() {
        if (banner != null) {
            try {
                banner.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Once banner is null, pause, resume, loadAd and size updates all skip the banner.
            banner = null;
        }
    }

    public void pause() {
        if (banner != null) {
            try {
                banner.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        int state = 0;
        // If the no-ads licence appears mid-session, the view is hidden and its banner released on
        // the next resume.
        if (!AdPrefs.adsEnabled(getContext())) {
            removeAllViews();
            setVisibility(View.GONE);

            destroy();

            state = 0;
        } else {
            if (banner != null) {
                try {
                    banner.onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            state = 1;
        }


        if (state != lastState) {
            lastState = state;
            Analytics.logEvent(getContext(), "ads", lastState > 0 ? "1" : "0");
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (banner != null) {
            // refresh returns true only when the computed AdSize differs, or when a smart banner
            // sees new screen dimensions.
            if (banner.refresh()) {
                refreshLayout();
            }
        }

        updateMinHeight();
    }

    public void setAdType(int type) {
        if (banner != null) {
            if (banner.setAdType(type)) {
                refreshLayout();
            }
        }

        updateMinHeight();
    }
}
