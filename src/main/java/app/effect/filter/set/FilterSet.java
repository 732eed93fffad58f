package app.effect.filter.set;

import android.content.Context;

import app.effect.filter.ImageFilter;
import graphics.image.filter.correction.CorrectionCatalog;

/**
 * The correction presets of the editor, the same list as the batch's.
 */
public class FilterSet {
    public static ImageFilter[] create(Context context) {
        return CorrectionCatalog.createFilters(context);
    }
}
