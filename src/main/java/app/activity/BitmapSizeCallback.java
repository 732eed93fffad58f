/*
 * Decode callback for ResizeTool that records the source dimensions on the job and in a
 * caller-supplied array. It then switches the options from bounds-only to a full decode at a
 * sample size chosen from the owner's ratio.
 */
package app.activity;

import android.graphics.BitmapFactory;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

class BitmapSizeCallback implements BitmapHelper.DecodeCallback {
    final ResizeTool owner;
    final ImageJob target;
    final int[] size;

    BitmapSizeCallback(ResizeTool owner, ImageJob target, int[] size) {
        this.owner = owner;
        this.target = target;
        this.size = size;
    }
    @Override
    public void onDecoded(BitmapFactory.Options opts, LBitmapCodec.ImageFormat fmt) {
        int outWidth = opts.outWidth;
        target.width = outWidth;
        int outHeight = opts.outHeight;
        target.height = outHeight;
        // Width goes in slot 0 and height in slot 1, so the array must have at least two slots.
        size[0] = outWidth; size[1] = outHeight;

        // Decode at a reduced sample size when the target scale is small
        int sampleSize = 1;
        // Thresholds are checked from smallest upward. For example, a ratio of 30 fails the 12.5
        // and 25 tests and passes the 50 test, so the sample size is 2 and a 4000x3000 source
        // decodes at about 2000x1500.
        if (owner.ratio <= 12.5)
            sampleSize = 8;
        else if (owner.ratio <= 25)
            sampleSize = 4;
        else if (owner.ratio <= 50)
            sampleSize = 2;

        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
    }
}
