/*
 * Saves an image in one real step, canProcess. It renders the job's bitmap, records the bitmap's
 * size on the job, and encodes it to the job's temp target using the job's format, quality,
 * background color and tags. The listener and prepare hooks do nothing, and processFrame and
 * buildName return null.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;

import app.exception.ErrnoException2;
import core.settings.SettingsStore;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;

public class EncodeOperation extends ImageSaveTask {

    public EncodeOperation(Context context, String taskName, String folderName) {
        super(context, taskName, folderName);
    }

    @Override
    public void setFinishListener(SettingsStore.CurveSettings listener) {

    }

    @Override
    public void prepare(ToolPage page, Context context) {

    }

    @Override
    public void setResultListener(SettingsStore.CurveSettings listener) {

    }

    @Override
    protected boolean canProcess(Context context, ImageJob job) {
        // A null bitmap returns false without setting an error message here.
        Bitmap bitmap = processBitmap(context, job, getStartTime());
        if (bitmap == null) {
            return false;
        }

        // The size is stored before encoding, so the job carries it even when saving fails.
        job.width = bitmap.getWidth();
        job.height = bitmap.getHeight();

        try {
            LBitmapCodec.saveBitmap(bitmap, job.temp, job.settings.format, job.settings.quality, job.settings.backgroundColor, job.settings.tags);
        } catch (ErrnoException2 e) {
            // The error text is the string for id 256 followed by ": #1".
            String message = formatString(256) + ": #1";
            setErrorMessage(message);

            return false;
        } finally {
            // The bitmap is recycled on every path, including failure, so it must not be used
            // after this method.
            BitmapHelper.recycleBitmap(bitmap);
        }

        return true;
    }

    @Override
    protected Bitmap processFrame(ImageJob job, Bitmap bitmap) {
        return null;
    }

    @Override
    public String buildName(ToolPage page) {
        return null;
    }
}
