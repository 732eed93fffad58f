/*
 * Applies colour curves from CurveSettings to a bitmap using a NamedFilter engine created once per
 * instance; getFunctionId names the settings id this effect reports.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;

import app.effect.filter.ImageFilter;
import app.effect.filter.impl.basic.NamedFilter;
import app.photo.info.CurveData;
import core.settings.SettingsStore;

public class ColorCurveFilter extends BitmapEffectAction {
    private ImageFilter engine;

    public ColorCurveFilter(Context context, String name, String title) {
        super(context, name, title);
        this.engine = new NamedFilter(context, "LColorCurveFilter", "Color Curve");
    }

    @Override
    protected String getFunctionId() {
        return "Filter.Color.Level.Values";
    }

    @Override
    protected void applyEffect(Bitmap srcBitmap, Bitmap dstBitmap, SettingsStore.CurveSettings settings) {
        // Each call resets the engine, sizes it to the source and prepares it, so one instance can
        // be reused across bitmaps of different sizes.
        this.engine.reset();
        this.engine.setSize(srcBitmap.getWidth(), srcBitmap.getHeight());
        this.engine.prepare();
        this.engine.setParameter("initHistogram", Boolean.valueOf(true));
        // With null settings the engine is still prepared but nothing is applied, and dstBitmap is
        // left as it was.
        if (settings != null) {
            this.engine.setParameter("colorMap", CurveData.toColorMap(settings));
            this.engine.apply(srcBitmap, dstBitmap, false);
        }
    }
}
