/*
 * Plans how one image is decoded at two quality levels from an available-memory figure and a
 * BitmapFactory.Options holding the image's bounds. Level 0 decodes as ARGB_8888 within
 * availableMemory/8, and level 1 as RGB_565 within availableMemory/4, each with its own sample
 * size. setSampleIndex writes the chosen level into the shared options object, which callers get
 * back through getDecodeOptions.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.language.LocaleManager;
import app.info.Logger;
import lib.image.bitmap.BitmapHelper;

public class PhotoBitmapLoadInfo {
    private final int[] labelResIds;

    private int sampleIndex;

    private final int[] sampleSizes;
    private final long[] maxPixels;
    /**
     * Levels worth offering: 0 always, plus 1 only when its sample size differs from level 0's.
     */
    private final int[] candidateSampleIndexes;
    private final Bitmap.Config[] bitmapConfigs;
    private final BitmapFactory.Options decodeOptions;
    private final String cacheKey;
    private final Uri uri;
    private final long[] pixelBudgets;

    public PhotoBitmapLoadInfo(Uri uri, String cacheKey, BitmapFactory.Options decodeOptions, long availableMemory) {
        sampleIndex = 0;

        sampleSizes = new int[2];
        maxPixels = new long[2];
        bitmapConfigs = new Bitmap.Config[2];
        labelResIds = new int[2];

        pixelBudgets = new long[2];
        // Budgets for the two quality levels
        pixelBudgets[0] = availableMemory / 8;
        pixelBudgets[1] = availableMemory / 4;
        int maxSideHigh = (int) Math.sqrt(pixelBudgets[0]);
        int maxSideLow = (int) Math.sqrt(pixelBudgets[1]);
        Logger.debug(this, "PhotoViewLoadBitmapInfo: max image size=" + maxSideHigh + "x" + maxSideHigh + "/" + maxSideLow + "x" + maxSideLow);

        this.uri = uri;
        this.cacheKey = cacheKey;
        this.decodeOptions = decodeOptions;

        // The same options object serves the real decode, so bounds-only mode is turned off here;
        // outWidth and outHeight from the earlier decode remain and feed the sample sizes below.
        decodeOptions.inJustDecodeBounds = false;

        sampleSizes[0] = BitmapHelper.calculateSampleSizeForBytes(decodeOptions.outWidth, decodeOptions.outHeight, pixelBudgets[0]);
        maxPixels[0] = pixelBudgets[0];
        bitmapConfigs[0] = Bitmap.Config.ARGB_8888;

        sampleSizes[1] = BitmapHelper.calculateSampleSizeForBytes(decodeOptions.outWidth, decodeOptions.outHeight, pixelBudgets[1]);
        maxPixels[1] = pixelBudgets[1];
        bitmapConfigs[1] = Bitmap.Config.RGB_565;

        int[] temp = new int[2];
        int count = 0;
        temp[count++] = 0;
        // canSubsample always returns true, so only the comparison decides; with equal sample
        // sizes, level 1 would give the same resolution as level 0.
        if (canSubsample() && sampleSizes[0] != sampleSizes[1]) {
            temp[count++] = 1;
        }
        candidateSampleIndexes = new int[count];
        for (int i = 0; i < count; i++) {
            candidateSampleIndexes[i] = temp[i];
        }
        labelResIds[0] = 217;
        labelResIds[1] = 218;

        // Leaves the options set for level 0 when construction ends.
        setSampleIndex(0);

        Logger.debug(this, "mSampleSize=" + sampleSizes[0] + "/" + sampleSizes[1] + "," + "mMaxPixels=" + maxPixels[0] + "/" + maxPixels[1] + ","+"mBitmapConfig="+bitmapConfigs[0]+"/"+bitmapConfigs[1]);
    }

    public static boolean canSubsample() {
        return true;
    }

    /**
     * Integer division: an outHeight of 4000 with sample size 3 gives 1333.
     */
    public int getSampledHeight(int index) {
        return decodeOptions.outHeight / sampleSizes[index];
    }

    public int getSampledWidth(int index) {
        return decodeOptions.outWidth / sampleSizes[index];
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int[] getCandidateSampleIndexes() {
        return candidateSampleIndexes;
    }

    public int getOutHeight() {
        return decodeOptions.outHeight;
    }

    public int getOutWidth() {
        return decodeOptions.outWidth;
    }

    public Uri getUri() {
        return uri;
    }

    public String getLabel(Context context, int index) {
        return LocaleManager.getString2(context, labelResIds[index]);
    }

    /**
     * Unlike the indexed getters, this follows the level last set by setSampleIndex.
     */
    public long getMaxPixels() {
        return maxPixels[sampleIndex];
    }

    public int getSampleSize(int index) {
        return sampleSizes[index];
    }

    /**
     * Changes the options object returned by getDecodeOptions, so the next decode with those
     * options uses this level. The index must be 0 or 1.
     */
    public void setSampleIndex(int sampleIndex) {
        this.sampleIndex = sampleIndex;
        decodeOptions.inSampleSize = sampleSizes[this.sampleIndex];
        decodeOptions.inPreferredConfig = bitmapConfigs[this.sampleIndex];
    }

    public BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }
}
