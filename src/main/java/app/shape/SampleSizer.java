/*
 * Decode callback that, once the image bounds are known, sets the sample size from the width, the
 * height and the limit passed in by BitmapCache.
 */
package app.shape;

import android.graphics.BitmapFactory;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

class SampleSizer implements BitmapHelper.DecodeCallback {
    final BitmapCache owner;
    final long timestamp;

    SampleSizer(BitmapCache owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public void onDecoded(BitmapFactory.Options options, LBitmapCodec.ImageFormat format) {
        options.inSampleSize = BitmapHelper
            .calculateSampleSizeForBytes(options.outWidth,
            options.outHeight, timestamp);
        // Clearing this lets a decode with these options produce pixels rather than bounds only.
        options.inJustDecodeBounds = false;
    }
}
