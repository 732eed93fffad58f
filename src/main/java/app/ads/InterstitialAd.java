package app.ads;

import android.app.Activity;

/**
 * The home screen's exit interstitial, through Interstitial, which shows nothing while ads are off
 * or the interval has not elapsed. When a shown ad is closed, the callback gets onExitAction(2):
 * the ads reload and the exit is cancelled.
 */
public class InterstitialAd {

	private final Interstitial interstitial;

	public InterstitialAd(Activity activity, boolean load) {
		interstitial = new Interstitial(activity, load);
	}

	public void loadAd(Activity activity) {
		interstitial.loadAd(activity);
	}

	public boolean show(Activity activity, final InterstitialCallback cb) {
		return interstitial.show(activity, () -> cb.onExitAction(2));
	}

	public interface InterstitialCallback {
		void onExitAction(int which);

		// The short screen shown while leaving after the ad (ExitHelper).
		void showSplashScreen();
	}
}
