package app.effect.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Runs a filter over the photo for the editor: on the whole photo, or through a mask (shape or
 * brush mode) whose alpha says how much of the filtered pixel replaces the original.
 */
public class FilterRunner {
    /**
     * Returns a new bitmap: photo filtered by filter, blended through mask when it is not null
     * (inverted: through its clear parts), and cut to the bounds the filter returns.
     */
    public static Bitmap run(ImageFilter filter, Bitmap photo, Bitmap mask, boolean inverted) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        Bitmap src = photo.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect bounds = filter.apply(src, dst, false);
        if (mask != null) {
            if (mask.getWidth() != w || mask.getHeight() != h) {
                mask = Bitmap.createScaledBitmap(mask, w, h, true);
            }
            int[] a = new int[w * h];
            int[] b = new int[w * h];
            int[] m = new int[w * h];
            src.getPixels(a, 0, w, 0, 0, w, h);
            dst.getPixels(b, 0, w, 0, 0, w, h);
            mask.getPixels(m, 0, w, 0, 0, w, h);
            for (int i = 0; i < a.length; i++) {
                int k = m[i] >>> 24;
                if (inverted) {
                    k = 255 - k;
                }
                b[i] = mix(a[i], b[i], k);
            }
            dst.setPixels(b, 0, w, 0, 0, w, h);
        }
        src.recycle();
        if (bounds != null && !bounds.isEmpty() && (bounds.width() != w || bounds.height() != h)) {
            dst = Bitmap.createBitmap(dst, bounds.left, bounds.top, bounds.width(), bounds.height());
        }
        return dst;
    }

    private static int mix(int c0, int c1, int k) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int v0 = (c0 >>> shift) & 0xff;
            int v1 = (c1 >>> shift) & 0xff;
            out |= ((v0 * (255 - k) + v1 * k + 127) / 255) << shift;
        }
        return out;
    }
}
