/*
 * Builds the preset list for "Filter.Correction": the unchanged original, then an auto-levels
 * stretch, then two ColorMatrixFilter presets whose Amount parameter sets the matrix.
 */
package graphics.image.filter.correction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Rect;

import app.effect.filter.ImageFilter;
import core.filter.param.IntParameter;
import graphics.image.filter.ColorMatrixFilter;
import graphics.image.filter.OriginalFilter;

/**
 * The presets of "Filter.Correction"; element 0 changes nothing.
 */
public class CorrectionCatalog {
    public static ImageFilter[] createFilters(Context context) {
        return new ImageFilter[] {new OriginalFilter(), new AutoLevels(), new Brighten(), new Warm()};
    }

    /** Stretches each channel so its darkest and brightest values reach 0 and 255. */
    static class AutoLevels extends ImageFilter {
        AutoLevels() {
            super("Auto levels", "Auto levels");
        }

        @Override
        public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
            int w = src.getWidth();
            int h = src.getHeight();
            int[] pixels = new int[w * h];
            src.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] min = {255, 255, 255};
            int[] max = {0, 0, 0};
            for (int c : pixels) {
                for (int k = 0; k < 3; k++) {
                    // k = 0, 1 and 2 pick red, green and blue by shifting 16, 8 and 0 bits; alpha
                    // is not looked at.
                    int v = (c >> (16 - 8 * k)) & 0xff;
                    min[k] = Math.min(min[k], v);
                    max[k] = Math.max(max[k], v);
                }
            }
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // Alpha is carried over unchanged, and the three channels are ORed in below.
                int out = c & 0xff000000;
                for (int k = 0; k < 3; k++) {
                    int shift = 16 - 8 * k;
                    int v = (c >> shift) & 0xff;
                    // A channel with a single value (max equal to min) is kept as it is, which
                    // also avoids a division by zero.
                    if (max[k] > min[k]) {
                        // With min 50 and max 200, a value of 125 becomes 75 * 255 / 150 = 127,
                        // because integer division drops the .5.
                        v = (v - min[k]) * 255 / (max[k] - min[k]);
                    }
                    out |= v << shift;
                }
                pixels[i] = out;
            }
            dst.setPixels(pixels, 0, w, 0, 0, w, h);
            return null;
        }
    }

    static class Brighten extends ColorMatrixFilter {
        Brighten() {
            super("Brighten", "Brighten");
            addParameter(new IntParameter("Amount", "Amount", 0, 100, 30));
        }

        @Override
        protected ColorMatrix getMatrix() {
            // Amount 30 scales R, G and B by 1.3, so a red of 220 becomes 286 and is held at 255
            // when the matrix is applied.
            float s = 1 + intValue("Amount") / 100f;
            ColorMatrix m = new ColorMatrix();
            m.setScale(s, s, s, 1);
            return m;
        }
    }

    /** Warmer light: more red, less blue. */
    static class Warm extends ColorMatrixFilter {
        Warm() {
            super("Warm", "Warm");
            addParameter(new IntParameter("Amount", "Amount", 0, 100, 30));
        }

        @Override
        protected ColorMatrix getMatrix() {
            // Amount 100 gives a = 0.2: red is scaled by 1.2 and blue by 0.8, and green stays.
            float a = intValue("Amount") / 500f;
            ColorMatrix m = new ColorMatrix();
            m.setScale(1 + a, 1, 1 - a, 1);
            return m;
        }
    }
}
