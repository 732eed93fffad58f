/*
 * Passes the close event of a shown interstitial to the callback given to Interstitial.show. It
 * then clears that callback, so it fires at most once per show. The other AdListener events are
 * overridden and ignored here.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

class InterstitialListenerAdapter extends AdListener {
    final Interstitial interstitialAd;

    InterstitialListenerAdapter(Interstitial interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    // called when the interstitial is closed
    @Override
    public void onAdClosed() {
        // This is null unless show succeeded, so closes after other paths reach no callback.
        if (interstitialAd.listener != null) {
            try {
                interstitialAd.listener.onAdClosed();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
            interstitialAd.listener = null;
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {
    }
}
