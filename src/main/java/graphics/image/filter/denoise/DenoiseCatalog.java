/*
 * Builds the "Denoise" list: a median filter of its own, then a gaussian-like blur borrowed from
 * Effect2Catalog, with Radius limited to 1..10 and defaulting to 1. Median gathers each pixel's
 * window into one array per channel, sorts each array and packs the middle values.
 */
package graphics.image.filter.denoise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Arrays;

import app.effect.filter.ImageFilter;
import core.filter.param.IntParameter;
import graphics.image.filter.effect2.Effect2Catalog;

/**
 * The filters of "Denoise".
 */
public class DenoiseCatalog {
    public static ImageFilter[] createFilters(Context context) {
        return new ImageFilter[] {new Median(), new Effect2Catalog.Blur("Gaussian", "Gaussian", 10, 1)};
    }

    /** Each channel takes the median of its square neighbourhood: removes specks, keeps edges. */
    static class Median extends ImageFilter {
        Median() {
            super("Median", "Median");
            setOptions(7);
            addParameter(new IntParameter("Radius", "Radius", 1, 5, 1));
        }

        @Override
        public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
            int w = src.getWidth();
            int h = src.getHeight();
            int r = intValue("Radius");
            int[] in = new int[w * h];
            src.getPixels(in, 0, w, 0, 0, w, h);
            int[] out = new int[w * h];
            // The arrays are sized for a full window; near the edges the window is clipped, and n
            // counts the samples actually taken, for example 4 at a corner with radius 1.
            int[][] channel = new int[4][(2 * r + 1) * (2 * r + 1)];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int n = 0;
                    for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy++) {
                        for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx++) {
                            int c = in[yy * w + xx];
                            for (int k = 0; k < 4; k++) {
                                // k = 0 is alpha, then red, green and blue; the unsigned shift
                                // keeps alpha from turning negative.
                                channel[k][n] = (c >>> (24 - 8 * k)) & 0xff;
                            }
                            n++;
                        }
                    }
                    int c = 0;
                    for (int k = 0; k < 4; k++) {
                        // Only the first n entries are sorted; for an even n, index n / 2 takes
                        // the upper of the two middle values.
                        Arrays.sort(channel[k], 0, n);
                        c |= channel[k][n / 2] << (24 - 8 * k);
                    }
                    out[y * w + x] = c;
                }
            }
            dst.setPixels(out, 0, w, 0, 0, w, h);
            return null;
        }
    }
}
