/*
 * Wraps a Google Mobile Ads AdView. It picks an AdSize from the ad type, screen density bucket and
 * screen height, then creates the view and adds it to a container. Ad requests ask for
 * non-personalized ads when consent state says so. updateAdSize stores the chosen size and the
 * last screen dimensions, and refresh reuses it, so the container rebuilds the view only when
 * needed. Lifecycle calls are passed to the AdView, with any exception printed rather than thrown.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.analytics.Analytics;
import app.analytics.AnalyticsConfig;
import app.application.ConsentState;
import app.build.BuildConfig;
import app.info.Logger;
import app.security.FileUtils;
import lib.ui.widget.WidgetFactory;

public class AdMobBanner extends AdBannerBase {

	private AdView adView;
	/**
	 * These start at 0, so the first updateAdSize always records a screen change.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private AdSize adSize;

	public AdMobBanner(Context context, int adType) {
		super(context, adType);
		adSize = AdSize.BANNER;
		updateAdSize(context, true);
	}

	/**
	 * Returns true when the stored size must be applied again: when forced, when the size differs,
	 * or when a smart banner meets new screen dimensions. For example, with type 1, density bucket
	 * 1 and a config max height of 0, the result is BANNER. With max height 600 and screen height
	 * 800, it is SMART_BANNER whatever the density.
	 */
	private boolean updateAdSize(Context context, boolean forcibly) {
		int densityBucket = FileUtils.getDensityBucket(context);
		int sw = FileUtils.getScreenWidth(context);
		int sh = FileUtils.getScreenHeight(context);
		AdSize newSize;

		final int adType = getAdType();
		// type 0 always uses the plain banner size
		if (adType == 0) {
			newSize = AdSize.BANNER;
		} else {
			if (densityBucket >= 2) {
				newSize = AdSize.FULL_BANNER;
			} else {
				newSize = AdSize.BANNER;
			}

			// check max height
			long maxHeight = AnalyticsConfig.getLong("ads_smart_banner_mh");
			// A config value of 0 or less turns this rule off. Once the threshold is reached, it
			// overrides the density-based choice.
			if (maxHeight > 0 && sh >= maxHeight) {
				newSize = AdSize.SMART_BANNER;
			}
		}


		if (sw != screenWidth || sh != screenHeight) {
			Logger.log(this, "Screen size changed: (" + screenWidth + "x" + screenHeight + ") -> (" + sw + "x" + sh + ")");
			screenWidth = sw;
			screenHeight = sh;
			// screen size changed - if we use smart banner, need to forcibly update
			if (newSize == AdSize.SMART_BANNER && adSize == AdSize.SMART_BANNER) {
				Logger.log(this, "AdSize.SMART_BANNER");
				forcibly = true;
			}
		}

		if (forcibly || newSize != adSize) {
			adSize = newSize;
			return true;
		}

		return false;
	}

	/**
	 * Extras are attached only when ConsentState.isNonPersonalized is true. Otherwise the request
	 * carries none.
	 */
	private static AdRequest buildAdRequest(Context context) {
		Bundle adExtras = null;
		
		// extras asking for non-personalized ads
		if (ConsentState.isNonPersonalized(context)) {
			adExtras = new Bundle();
			adExtras.putString("npa", "1");
		}

		AdRequest.Builder builder = new AdRequest.Builder();
		if (adExtras != null) {
			builder.addNetworkExtrasBundle(AdMobAdapter.class, adExtras);
		}
		return builder.build();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			try {
				adView.pause();
			} catch (Throwable thr) {
				thr.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The view is detached from its parent before destroy() runs. It is then nulled, so a second
		// onDestroy does nothing.
		if (adView != null) {
			WidgetFactory.removeFromParent(adView);
			try {
				adView.destroy();
			} catch (Throwable thr) {
				thr.printStackTrace();
			}
			adView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			try {
				adView.resume();
			} catch (Throwable thr) {
				thr.printStackTrace();
			}
		}
	}

	@Override
	public boolean refresh() {
		return updateAdSize(getContext(), false);
	}

	@Override
	public int getHeight() {
		int height = adSize.getHeightInPixels(getContext());
		// Negative heights are clamped to 0, so the container's minimum height never falls below
		// its padding.
		if (height < 0) {
			height = 0;
		}
		return height;
	}

	@Override
	public void attachTo(ViewGroup container, boolean load) {
		String adUnitId = "";
		if (BuildConfig.FOR_BUSINESS_APP) {
			if (AdPrefs.isMarketInstalled(container.getContext())) {

			}
		}
		else if (BuildConfig.FOR_PARENTH_APP || BuildConfig.FOR_TEEN_APP) {
		}
		// A new AdView is made on each call and overwrites the field, so the previous one must
		// already be destroyed; refreshLayout calls onDestroy first.
		adView = new AdView(getContext());
		adView.setAdSize(adSize);
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(new BannerAdListener(this));
		container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (load) {
			loadAd(container.getContext());
		}
	}

	@Override
	public void loadAd(Context context) {
		// Any failure, including an adView that is null because it was destroyed or never
		// attached, is printed and reported to analytics instead of being thrown.
		try {
			adView.loadAd(buildAdRequest(context));
		} catch (Throwable thr) {
			thr.printStackTrace();
			Analytics.logError(getContext(), "etc", "ads-admob-exception");
		}
	}
}
