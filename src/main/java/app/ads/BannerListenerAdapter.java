/*
 * Listener that AdContainerView installs on its banner; it holds a reference to that container.
 */
package app.ads;

class BannerListenerAdapter implements AdBannerBase.BannerListener {
    final AdContainerView container;

    BannerListenerAdapter(AdContainerView container) {
        this.container = container;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailed() {

    }

}
