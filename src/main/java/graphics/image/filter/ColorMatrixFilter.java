/*
 * Base for recolouring filters: each subclass builds a 4x5 ColorMatrix from its parameters in
 * getMatrix, and apply reads all source pixels into one array, maps every pixel through that
 * matrix and writes the whole array into dst.
 */
package graphics.image.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Rect;

import app.effect.filter.ImageFilter;

/**
 * A filter that recolours each pixel with a ColorMatrix built from its parameters.
 */
public abstract class ColorMatrixFilter extends ImageFilter {
    protected ColorMatrixFilter(String name, String displayName) {
        super(name, displayName);
        setOptions(7);
    }

    protected abstract ColorMatrix getMatrix();

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        float[] m = getMatrix().getArray();
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // The array is row-major 4x5, so each output channel is a weighted sum of R, G, B and
            // A plus the fifth entry as an offset; the invert row -1, 0, 0, 0, 255 turns red 200
            // into 55.
            int r2 = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int g2 = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int b2 = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int a2 = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (a2 << 24) | (r2 << 16) | (g2 << 8) | b2;
        }
        dst.setPixels(pixels, 0, w, 0, 0, w, h);
        return null;
    }

    /**
     * Bounding to 0..255 keeps a result from spilling into the next channel when packed: 300.4
     * gives 255 and 127.5 gives 128.
     */
    private static int clamp(float v) {
        return v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v);
    }
}
