/*
 * Builds the "Filter.Effect2" list: the unchanged original, a vignette and a blur. Vignette scales
 * each pixel's colours by a factor that depends on its distance from the centre. Blur runs boxBlur
 * over rows and then columns, twice, through a scratch array. Blur is public with a constructor
 * taking a name and radius limits, and DenoiseCatalog builds one that way.
 */
package graphics.image.filter.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.effect.filter.ImageFilter;
import core.filter.param.IntParameter;
import graphics.image.filter.OriginalFilter;

/**
 * The filters of "Filter.Effect2": effects that work on the neighbourhood of a pixel.
 */
public class Effect2Catalog {
    public static ImageFilter[] createEffects(Context context) {
        // The default Blur takes Radius 1..20, starting at 4.
        return new ImageFilter[] {new OriginalFilter(), new Vignette(), new Blur()};
    }

    /** Darkens towards the corners; the centre keeps its colours. */
    static class Vignette extends ImageFilter {
        Vignette() {
            super("Vignette", "Vignette");
            setOptions(7);
            addParameter(new IntParameter("Strength", "Strength", 0, 100, 60));
        }

        @Override
        public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
            int w = src.getWidth();
            int h = src.getHeight();
            float strength = intValue("Strength") / 100f;
            float cx = (w - 1) / 2f;
            float cy = (h - 1) / 2f;
            // This is the distance from the centre to a corner, so d below runs from 0 at the
            // centre to 1 at the corners.
            float maxDistance = (float) Math.sqrt(cx * cx + cy * cy);
            int[] pixels = new int[w * h];
            src.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float d = (float) Math.hypot(x - cx, y - cy) / maxDistance;
                    // Full brightness up to half the distance, then falling off to 1 - strength.
                    float t = Math.max(0, (d - 0.5f) * 2);
                    float f = 1 - strength * t * t;
                    int i = y * w + x;
                    int c = pixels[i];
                    int r = Math.round(((c >> 16) & 0xff) * f);
                    int g = Math.round(((c >> 8) & 0xff) * f);
                    int b = Math.round((c & 0xff) * f);
                    // Alpha is kept; f never exceeds 1, so no channel overflows.
                    pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
                }
            }
            dst.setPixels(pixels, 0, w, 0, 0, w, h);
            return null;
        }
    }

    /** Box blur, run twice over rows and columns: close to a gaussian. */
    public static class Blur extends ImageFilter {
        Blur() {
            this("Blur", "Blur", 20, 4);
        }

        public Blur(String name, String displayName, int maxRadius, int radius) {
            super(name, displayName);
            setOptions(7);
            addParameter(new IntParameter("Radius", "Radius", 1, maxRadius, radius));
        }

        @Override
        public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
            int w = src.getWidth();
            int h = src.getHeight();
            int radius = intValue("Radius");
            int[] pixels = new int[w * h];
            src.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                // Rows pass: each line has length w with step 1, lines start w apart, and the
                // result lands in tmp.
                boxBlur(pixels, tmp, w, h, radius, 1, w);
                // Columns pass: each line has length h with step w, lines start 1 apart, and the
                // result is written back into pixels, so pixels holds the result after each pass.
                boxBlur(tmp, pixels, h, w, radius, w, 1);
            }
            dst.setPixels(pixels, 0, w, 0, 0, w, h);
            return null;
        }

        /**
         * Averages each line of in over 2 * radius + 1 pixels into out. Lines run with step along
         * them and lineStep between them.
         */
        static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
            for (int line = 0; line < lines; line++) {
                int base = line * lineStep;
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the ends of the line, and n counts what was summed,
                    // so edge pixels average fewer samples instead of mixing in black.
                    int from = Math.max(0, i - radius);
                    int to = Math.min(length - 1, i + radius);
                    for (int k = from; k <= to; k++) {
                        int c = in[base + k * step];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // Integer division truncates, so reds summing to 10 over 3 samples give 3.
                    out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }
    }
}
