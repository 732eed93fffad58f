/*
 * Static ad helpers. Ads count as enabled when the "no.advertisement" licence is absent. One
 * cached check tests that the app is owner-signed and the Play Store package is installed. An
 * interstitial rate limit is kept as a timestamp in the "ad" shared preferences.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.AnalyticsConfig;
import app.billing.LicenseCache;
import app.security.FileUtils;
import app.security.SignatureCheck;

public class AdPrefs {
	/**
	 * -1 means not yet checked. After the first check it holds 0 or 1 for the rest of the process.
	 */
	private static int vendingState = -1;

	public static boolean isInterstitialReady(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
		long last = sp.getLong("InterstitialTime", 0);
		// The first call only seeds the timestamp and returns false, so the first interstitial
		// waits a full interval.
		if (last <= 0) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("InterstitialTime", System.currentTimeMillis());
			editor.apply();
			return false;
		}
		// The config value is in seconds, with a floor of 300. For example, 0 becomes 300 s, which
		// is 300000 ms, so an ad is ready five minutes after the last one.
		long interval = AnalyticsConfig.getLong("ads_interstitial_interval");
		if (interval < 300) {
			interval = 300;
		}
		interval *= 1000;
		long now = System.currentTimeMillis();
		if (now >= last + interval) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean adsEnabled(Context context) {
		return !LicenseCache.hasLicense(context, "no.advertisement");
	}

	// reads the stored licences again
	public static boolean load(Context context) {
		LicenseCache.clearCache();
		return adsEnabled(context);
	}

	public static boolean isMarketInstalled(Context context) {
		if (vendingState < 0) {
			if (SignatureCheck.isSignedByOwner(context) && FileUtils.isPackageInstalled(context, "com.android.vending")) {
				vendingState = 1;
			} else {
				vendingState = 0;
			}
		}

		return vendingState > 0 ? true : false;
	}

	public static void recordInterstitialShown(Context context) {
		long now = System.currentTimeMillis();
		SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("InterstitialTime", now);
		editor.apply();
	}

}
