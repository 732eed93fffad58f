package app.activity;

import lib.image.bitmap.BitmapHelper;

/**
 * Looks for a pixel that is not fully opaque; only then do the panels need the background row
 * that flattens transparency.
 */
class KeepAlphaListener implements Runnable {
    final SaveFormatPanel owner;

    KeepAlphaListener(SaveFormatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.needsAlpha = BitmapHelper.hasTransparency(this.owner.host.getBitmap(), 255);
    }
}
