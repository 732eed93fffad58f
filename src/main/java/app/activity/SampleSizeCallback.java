/*
 * Decode callback for resizing. After a bounds-only pass it records the image size on the job,
 * picks a target width and height from the resize tool's mode, and sets a power-of-two sample size
 * for the real decode. bounds is a two-slot array owned by the caller and filled here; 0 in a slot
 * leaves that side unconstrained.
 */
package app.activity;

import android.graphics.BitmapFactory;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

class SampleSizeCallback implements BitmapHelper.DecodeCallback {
    final ResizeTool owner;
    final ImageJob target;
    final boolean portrait;
    final int[] bounds;

    SampleSizeCallback(ResizeTool kb, ImageJob pb, boolean isPortrait, int[] is) {
        owner = kb;
        target = pb;
        portrait = isPortrait;
        bounds = is;
    }

    @Override
    public void onDecoded(BitmapFactory.Options options, LBitmapCodec.ImageFormat imageFormat) {
        target.width = options.outWidth;
        target.height = options.outHeight;
        // Modes 0 and 1 fix one side to the width or height setting, swapped when portrait. Modes
        // 3 and 4 put the long or short axis value on the image's longer or shorter side. Mode 5
        // sets both sides. Any other mode uses the second width/height pair.
        if (owner.mode == 0) {
            if (portrait) {
                bounds[0] = 0;
                bounds[1] = owner.sizeWidth;
            } else {
                bounds[0] = owner.sizeWidth;
                bounds[1] = 0;
            }
        } else if (owner.mode == 1) {
            if (portrait) {
                bounds[0] = owner.sizeHeight;
                bounds[1] = 0;
            } else {
                bounds[0] = 0;
                bounds[1] = owner.sizeHeight;
            }
        } else if (owner.mode == 3) {
            if (options.outWidth > options.outHeight) {
                bounds[0] = owner.axisLong;
                bounds[1] = 0;
            } else {
                bounds[0] = 0;
                bounds[1] = owner.axisLong;
            }
        } else if (owner.mode == 4) {
            if (options.outWidth < options.outHeight) {
                bounds[0] = owner.axisShort;
                bounds[1] = 0;
            } else {
                bounds[0] = 0;
                bounds[1] = owner.axisShort;
            }
        } else if (owner.mode == 5) {
            if (options.outWidth > options.outHeight) {
                bounds[0] = owner.axisLong2;
                bounds[1] = owner.axisShort2;
            } else {
                bounds[0] = owner.axisShort2;
                bounds[1] = owner.axisLong2;
            }
        } else {
            if (portrait) {
                bounds[0] = owner.sizeHeight2;
                bounds[1] = owner.sizeWidth2;
            } else {
                bounds[0] = owner.sizeWidth2;
                bounds[1] = owner.sizeHeight2;
            }
        }
        // Largest power-of-two sample size that still keeps the decoded image above the target bounds.
        int sampleSize = 1;
        int maxWidth = bounds[0];
        int maxHeight = bounds[1];
        if (maxWidth > 0) {
            if (maxHeight <= 0) {
                // A 4000-pixel width with a target of 900: 4000 > 1800 gives 2, 4000 > 3600 gives
                // 4, 4000 > 7200 is false, so 4 decodes at 1000, still at least 900.
                while (options.outWidth > maxWidth * sampleSize * 2) {
                    sampleSize *= 2;
                }
            } else {
                while (options.outWidth > maxWidth * sampleSize * 2) {
                    sampleSize *= 2;
                }
                // Continues from the width result, so the larger of the two factors wins.
                while (options.outHeight > maxHeight * sampleSize * 2) {
                    sampleSize *= 2;
                }
            }
        } else {
            while (options.outHeight > maxHeight * sampleSize * 2) {
                sampleSize *= 2;
            }
        }
        // Clearing inJustDecodeBounds makes the next decode return pixels at this sample size.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
