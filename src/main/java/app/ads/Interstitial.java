/*
 * Interstitial ad that is built only when ads are enabled and the AdPrefs rate limit allows one.
 * Otherwise interstitial stays null, and loadAd and show return without effect. show checks both
 * conditions again, shows a loaded ad, records the show time and stores the callback that runs
 * when the ad closes. Each instance shows at most one ad, because show clears the reference on
 * every path.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.analytics.Analytics;
import app.application.ConsentState;
import app.build.BuildConfig;

public class Interstitial {

	/**
	 * Package-visible so that InterstitialListenerAdapter can call it and clear it. It is set only
	 * after a successful show.
	 */
	InterstitialCallback listener;
	private InterstitialAd interstitial;

	public Interstitial(Context context, boolean load) {
		if (!AdPrefs.adsEnabled(context)) {
			return;
		}

		if (!AdPrefs.isInterstitialReady(context)) {
			return;
		}

		String adUnitId = "";
		if (BuildConfig.FOR_BUSINESS_APP) {
			if (AdPrefs.isMarketInstalled(context)) {

			}
		}
		else if (BuildConfig.FOR_PARENTH_APP || BuildConfig.FOR_TEEN_APP) {

		}

		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);
		interstitial.setAdListener(new InterstitialListenerAdapter(this));

		if (load) {
			loadAd(context);
		}
	}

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

	public void loadAd(Context context) {
		if (interstitial == null) {
			return;
		}

		try {
			interstitial.loadAd(buildAdRequest(context));
		} catch (Throwable thr) {
			// A failed load drops the ad, so a later show returns false.
			interstitial = null;
			thr.printStackTrace();
			Analytics.logError(context, "etc", "ads-admob-exception");
		}
	}

	public boolean show(Context context, InterstitialCallback cb) {
		if (!AdPrefs.adsEnabled(context)) {
			interstitial = null;
			return false;
		}

		if (!AdPrefs.isInterstitialReady(context)) {
			interstitial = null;
			return false;
		}

		if (interstitial == null) {
			return false;
		}

		// An ad that has not finished loading is discarded, not kept for a later try; showing one
		// later needs a new Interstitial.
		if (!interstitial.isLoaded()) {
			interstitial = null;
			return false;
		}

		interstitial.show();
		interstitial = null;

		listener = cb;
		// Storing the time here restarts the rate limit checked by isInterstitialReady.
		AdPrefs.recordInterstitialShown(context);

		return true;
	}

	public static interface InterstitialCallback {
		public void onAdClosed();
	}
}
