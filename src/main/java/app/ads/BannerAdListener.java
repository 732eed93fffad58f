/*
 * Receives AdView load callbacks for a banner and relays success or failure to that banner's
 * BannerListener. The listener is read at callback time, so one set later is still reached.
 * Listener exceptions are printed, not passed on.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
	final AdMobBanner banner;

	BannerAdListener(AdMobBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);

		AdBannerBase.BannerListener listener = banner.getListener();
		if (listener != null) {
			try {
				listener.onAdFailed();
			} catch (Throwable thr) {
				thr.printStackTrace();
			}
		}
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();

		AdBannerBase.BannerListener listener = banner.getListener();
		if (listener != null) {
			try {
				listener.onAdLoaded();
			} catch (Throwable thr) {
				thr.printStackTrace();
			}
		}

	}
}
