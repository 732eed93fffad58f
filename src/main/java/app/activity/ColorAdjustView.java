/*
 * Color-adjustment effect that draws the source bitmap into the destination bitmap through a color
 * filter built from stored curve settings. applyEffect resets the adjuster, loads seven values
 * with defaults, then draws with one reused paint.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import core.settings.SettingsStore;
import app.shape.ColorAdjuster;
import lib.image.bitmap.BitmapHelper;

public class ColorAdjustView extends BitmapEffectAction {
    private final Paint paint;
    private final ColorAdjuster colorMatrix;

    public ColorAdjustView(Context context, String str, String str2) {
        super(context, str, str2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        // SRC mode replaces the destination pixels, including alpha, instead of blending over
        // them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.paint = paint;
        this.colorMatrix = new ColorAdjuster();
    }

    @Override
    protected String getFunctionId() {
        return "Color.Values";
    }

    @Override
    protected void applyEffect(Bitmap bitmap, Bitmap bitmap2, SettingsStore.CurveSettings curveSettings) {
        // The reset keeps values from an earlier call from carrying over; with null settings the
        // adjuster keeps its reset values.
        this.colorMatrix.reset2();
        if (curveSettings != null) {
            this.colorMatrix.setValue(0, curveSettings.getInt("exposure", 0));
            this.colorMatrix.setValue(1, curveSettings.getInt("brightness", 0));
            this.colorMatrix.setValue(2, curveSettings.getInt("contrast", 0));
            // Missing keys fall back to saturation 100, temperature 6500 and 0 for the others.
            this.colorMatrix.setValue(3, curveSettings.getInt("saturation", 100));
            this.colorMatrix.setValue(4, curveSettings.getInt("temperature", 6500));
            this.colorMatrix.setValue(5, curveSettings.getInt("tintGreen", 0));
            this.colorMatrix.setValue(6, curveSettings.getInt("hue", 0));
        }
        Canvas canvas = new Canvas(bitmap2);
        this.paint.setColorFilter(this.colorMatrix.getFilter());
        BitmapHelper.drawBitmapAt(canvas, bitmap, 0.0f, 0.0f, this.paint, false);
        // The canvas is released once drawing into bitmap2 is complete.
        BitmapHelper.releaseCanvas(canvas);
    }
}
