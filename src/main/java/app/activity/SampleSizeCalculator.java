/*
 * Sets a power-of-two inSampleSize after the image bounds have been read, measured against the
 * layer's target image size, and turns off bounds-only decoding so the next decode produces
 * pixels.
 */
package app.activity;

import android.graphics.BitmapFactory;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

class SampleSizeCalculator implements BitmapHelper.DecodeCallback {
    SampleSizeCalculator(ObjectLayer layer) {
        this.owner = layer;
    }
    final ObjectLayer  owner;
    @Override
    public void onDecoded(BitmapFactory.Options opts, LBitmapCodec.ImageFormat format) {
        if(owner.keepImageAspectRatio) {
            int width = opts.outWidth;
            int height = opts.outHeight;
            int targetW = owner.imageWidth * 2;
            int targetH = owner.imageHeight * 2;

            int sampleSize = 1;
            // Doubles until both sides fall below twice the target size times the sample size.
            // Example: 4000x3000 against a 500x500 target passes 4000>=4000 at size 4, so the
            // result is 8.
            while (width >= targetW * sampleSize || height >= targetH * sampleSize) {
                sampleSize *= 2;
            }

            opts.inSampleSize = sampleSize;
        } else {
            // limit the decoded pixel count to four times the target area
            long currentValue = (long) opts.outWidth * opts.outHeight;
            long threshold = (long) owner.imageWidth * owner.imageHeight * 4L;
            int sampleSize;
            // Sample size shrinks the area by its square. Example: 4000x3000 is 12,000,000 pixels
            // against a threshold of 1,000,000, which fails at size 4 (16,000,000), so the result
            // is 4.
            for(sampleSize = 1; currentValue >= threshold * sampleSize * sampleSize; sampleSize *= 2) {
            }

            opts.inSampleSize = sampleSize;
        }
        opts.inJustDecodeBounds = false;
    }
}
