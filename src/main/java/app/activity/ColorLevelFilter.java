/*
 * Batch action that runs one named curve filter on each image, with its color map built from the
 * stored curve settings.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;

import app.effect.filter.ImageFilter;
import app.effect.filter.impl.basic.NamedFilter;
import app.photo.info.CurveData;
import core.settings.SettingsStore;

/**
 * Batch curves: applies a saved "Filter.Color.Curve" preset to each image.
 */
public class ColorLevelFilter extends BitmapEffectAction {
    private ImageFilter engine;

    public ColorLevelFilter(Context context, String name, String title) {
        super(context, name, title);
        this.engine = new NamedFilter(context, "LColorCurveFilter", "Color Curve");
    }

    @Override
    protected String getFunctionId() {
        return "Filter.Color.Curve.Values";
    }

    @Override
    protected void applyEffect(Bitmap srcBitmap, Bitmap dstBitmap, SettingsStore.CurveSettings settings) {
        // The same engine is reused for every image, so it is reset and sized to the current
        // source before any parameter is set.
        this.engine.reset();
        this.engine.setSize(srcBitmap.getWidth(), srcBitmap.getHeight());
        // With null settings the engine is only reset and sized, and dstBitmap is left untouched.
        if (settings != null) {
            this.engine.setParameter("colorMap", CurveData.toColorMap(settings));
            this.engine.apply(srcBitmap, dstBitmap, false);
        }
    }
}
