/*
 * Decode callback that records the image size in the job, picks a sample size that keeps the
 * decoded bitmap within maxSize bytes, and clears inJustDecodeBounds so the next decode reads
 * pixels.
 */
package app.activity;

import android.graphics.BitmapFactory;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

class SampleSizeCallback2 implements BitmapHelper.DecodeCallback {
    final ImageSaveTask owner;
    final ImageJob target;
    final long maxSize;
    SampleSizeCallback2(ImageSaveTask owner,ImageJob target,long maxSize) {
        this.owner=owner;
        this.target=target;
        this.maxSize=maxSize;
    }
    @Override
    public void onDecoded(BitmapFactory.Options options,LBitmapCodec.ImageFormat format) {
        target.width=options.outWidth;
        target.height=options.outHeight;
        options.inSampleSize=BitmapHelper.calculateSampleSizeForBytes(target.width,target.height,maxSize);
        options.inJustDecodeBounds=false;
    }
}
