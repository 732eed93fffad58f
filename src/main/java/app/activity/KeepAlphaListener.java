package app.activity;

import android.graphics.Bitmap;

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
        Bitmap bitmap = this.owner.host.getBitmap();
        int w = bitmap.getWidth();
        int[] row = new int[w];
        boolean found = false;
        for (int y = 0; y < bitmap.getHeight() && !found; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w && !found; x++) {
                found = (row[x] >>> 24) != 255;
            }
        }
        this.owner.needsAlpha = found;
    }
}
