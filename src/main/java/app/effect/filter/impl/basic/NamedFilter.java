/*
 * Wraps one of two library filters, chosen by class name when constructed, and forwards the pixel
 * work, parameter values, image size, resets, change state, overlay and mask options to it. The
 * wrapper's own name is the class name and its title the given display name. Inherited members
 * that reach an overridden one also go to the delegate: putParameter and setParam go through
 * setParameter, initialize through reset, and clearParameters through resetParameters.
 */
package app.effect.filter.impl.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.effect.filter.ImageFilter;
import lib.image.filter.LColorCurveFilter;
import lib.image.filter.LCropFreeFilter;

/**
 * A filter created by its class name ("LColorCurveFilter", "LCropFreeFilter") and shown under
 * the given name. The named filter does the work.
 */
public class NamedFilter extends ImageFilter {
    private final ImageFilter filter;

    public NamedFilter(Context context, String className, String displayName) {
        super(className, displayName);
        if ("LColorCurveFilter".equals(className)) {
            filter = new LColorCurveFilter();
        } else if ("LCropFreeFilter".equals(className)) {
            filter = new LCropFreeFilter();
        } else {
            // Any other name throws with the name as the message, so a wrapper never exists
            // without a delegate.
            throw new IllegalArgumentException(className);
        }
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        return filter.apply(src, dst, preview);
    }

    @Override
    public void reset() {
        filter.reset();
    }

    @Override
    public void resetParameters() {
        filter.resetParameters();
    }

    @Override
    public void setImageSize(int width, int height) {
        // Only the delegate gets the size; the wrapper's own width and height stay zero.
        filter.setImageSize(width, height);
    }

    @Override
    public void prepare() {
        filter.prepare();
    }

    @Override
    public void setParameter(String key, Object value) {
        filter.setParameter(key, value);
    }

    @Override
    public Object getParameter(String key) {
        return filter.getParameter(key);
    }

    @Override
    public boolean isChanged() {
        return filter.isChanged();
    }

    @Override
    public Object createOverlay(Context context) {
        return filter.createOverlay(context);
    }

    @Override
    public int getOptions() {
        return filter.getOptions();
    }
}
