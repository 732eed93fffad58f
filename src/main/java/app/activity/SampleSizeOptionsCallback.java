/*
 * Prepares decode options so that a GIF frame loads downsampled to fit within the pixel limit.
 */
package app.activity;

import android.graphics.BitmapFactory;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

class SampleSizeOptionsCallback implements BitmapHelper.DecodeCallback {
    final ToolGifActivity.GifEncodeTask loader;
    final long maxPixels;

    SampleSizeOptionsCallback(ToolGifActivity.GifEncodeTask loader, long maxPixels) {
        this.loader = loader;
        this.maxPixels = maxPixels;
    }

    @Override
    public void onDecoded(BitmapFactory.Options options, LBitmapCodec.ImageFormat format) {
        // The sample size is computed from outWidth and outHeight, so these must already be filled
        // in, as a bounds-only decode does.
        options.inSampleSize = BitmapHelper.calculateSampleSizeForBytes(
            options.outWidth, options.outHeight, this.maxPixels);
        // Clearing inJustDecodeBounds makes the next decode with these options produce pixels
        // instead of only sizes.
        options.inJustDecodeBounds = false;
    }
}
