package graphics.image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.effect.filter.ImageFilter;

/**
 * Element 0 of the catalogs: the photo as it is.
 */
public class OriginalFilter extends ImageFilter {
    public OriginalFilter() {
        super("Original", "Original");
    }

    @Override
    public boolean isIdentity() {
        return true;
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        copy(src, dst);
        return null;
    }

    /** Draws src over the whole of dst, replacing its pixels. */
    public static void copy(Bitmap src, Bitmap dst) {
        if (src == dst) return;
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        dst.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
    }
}
