/*
 * Builds the "Filter.Effect" list: the unchanged original, then three ColorMatrixFilter subclasses
 * that each return their matrix from getMatrix.
 */
package graphics.image.filter.effect;

import android.content.Context;
import android.graphics.ColorMatrix;

import app.effect.filter.ImageFilter;
import core.filter.param.IntParameter;
import graphics.image.filter.ColorMatrixFilter;
import graphics.image.filter.OriginalFilter;

/**
 * The filters of "Filter.Effect": colour effects.
 */
public class EffectCatalog {
    public static ImageFilter[] createEffects(Context context) {
        return new ImageFilter[] {new OriginalFilter(), new Grayscale(), new Sepia(), new Invert()};
    }

    static class Grayscale extends ColorMatrixFilter {
        Grayscale() {
            super("Grayscale", "Grayscale");
        }

        @Override
        protected ColorMatrix getMatrix() {
            ColorMatrix m = new ColorMatrix();
            // Saturation 0 replaces each colour with a weighted grey.
            m.setSaturation(0);
            return m;
        }
    }

    static class Sepia extends ColorMatrixFilter {
        Sepia() {
            super("Sepia", "Sepia");
            addParameter(new IntParameter("Strength", "Strength", 0, 100, 100));
        }

        @Override
        protected ColorMatrix getMatrix() {
            // Grey, then tinted brown; the strength blends it with the original.
            float s = intValue("Strength") / 100f;
            ColorMatrix m = new ColorMatrix();
            // Strength 100 gives a full grey tinted by 1.07, 0.95 and 0.75 on red, green and blue.
            // Strength 0 gives saturation 1 and scales of 1, which leaves the photo as it is.
            // postConcat applies the tint after the saturation step.
            m.setSaturation(1 - s);
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1 + 0.07f * s, 1 - 0.05f * s, 1 - 0.25f * s, 1);
            m.postConcat(tint);
            return m;
        }
    }

    static class Invert extends ColorMatrixFilter {
        Invert() {
            super("Invert", "Invert");
        }

        @Override
        protected ColorMatrix getMatrix() {
            // Each colour becomes 255 minus itself, so 200 becomes 55, and the alpha row keeps
            // alpha.
            return new ColorMatrix(new float[] {
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0});
        }
    }
}
