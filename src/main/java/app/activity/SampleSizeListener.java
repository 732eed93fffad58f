package app.activity;

import android.graphics.BitmapFactory;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

/**
 * Sets the sample size so that the puzzle photo fits the view's pixel budget.
 */
class SampleSizeListener implements BitmapHelper.DecodeCallback {
    final PuzzleCropView view;

    SampleSizeListener(PuzzleCropView view) {
        this.view = view;
    }

    @Override
    public void onDecoded(BitmapFactory.Options options, LBitmapCodec.ImageFormat format) {
        options.inSampleSize = BitmapHelper.calculateSampleSizeForBytes(options.outWidth, options.outHeight, view.maxPixels);
        options.inJustDecodeBounds = false;
    }
}
