package lib.image.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.effect.filter.ImageFilter;

/**
 * Free crop: the area the filter is applied to (outside the shape) becomes transparent, or the
 * "color" when one is set.
 */
public class LCropFreeFilter extends ImageFilter {
    public LCropFreeFilter() {
        super("LCropFreeFilter", "LCropFreeFilter");
        setOptions(6);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        Object color = values.get("color");
        dst.eraseColor(color instanceof Integer ? (Integer) color : 0);
        return null;
    }
}
