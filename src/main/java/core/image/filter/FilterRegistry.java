package core.image.filter;

import android.content.Context;

import app.effect.filter.ImageFilter;
import graphics.image.filter.denoise.DenoiseCatalog;
import graphics.image.filter.effect.EffectCatalog;
import graphics.image.filter.effect2.Effect2Catalog;
import graphics.image.filter.frame.FrameCatalog;

/**
 * The editor's filter lists: type 0 effects, 1 effects 2, 2 frames (the batch's catalogs), and
 * the denoise list.
 */
public class FilterRegistry {
    public static ImageFilter[] createFilters(Context context, int type) {
        ImageFilter[] filters;
        if (type == 1) {
            filters = Effect2Catalog.createEffects(context);
        } else if (type == 2) {
            filters = FrameCatalog.createEffects(context);
        } else {
            filters = EffectCatalog.createEffects(context);
        }
        return filters;
    }

    /** The number of filters of the longest of the three lists. */
    public static int getFilterCount() {
        int count = 0;
        for (int type = 0; type < 3; type++) {
            count = Math.max(count, createFilters(null, type).length);
        }
        return count;
    }

    public static ImageFilter[] getAll(Context context) {
        return DenoiseCatalog.createFilters(context);
    }
}
