package lib.image.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.effect.filter.ImageFilter;

/**
 * Curves and levels: maps each channel through "colorMap" (int[4][256]: R, G, B, then the
 * combined table applied to all three). With "initHistogram" set, the next apply first counts the
 * source into "histogram" (long[4][256]: R, G, B, luminance).
 */
public class LColorCurveFilter extends ImageFilter {
    public LColorCurveFilter() {
        super("LColorCurveFilter", "Color Curve");
    }

    @Override
    public boolean isChanged() {
        int[][] map = (int[][]) values.get("colorMap");
        if (map == null) return false;
        for (int[] table : map) {
            for (int v = 0; v < 256; v++) {
                if (table[v] != v) return true;
            }
        }
        return false;
    }

    @Override
    public void resetParameters() {
        // The histogram of the original stays for the next map.
        Object histogram = values.get("histogram");
        super.resetParameters();
        if (histogram != null) values.put("histogram", histogram);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        if (Boolean.TRUE.equals(values.get("initHistogram"))) {
            long[][] histogram = new long[4][256];
            for (int c : pixels) {
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                histogram[0][r]++;
                histogram[1][g]++;
                histogram[2][b]++;
                histogram[3][(r * 299 + g * 587 + b * 114) / 1000]++;
            }
            values.put("histogram", histogram);
            values.remove("initHistogram");
        }
        int[][] map = (int[][]) values.get("colorMap");
        if (map != null) {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int r = map[3][map[0][(c >> 16) & 0xff]];
                int g = map[3][map[1][(c >> 8) & 0xff]];
                int b = map[3][map[2][c & 0xff]];
                pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
        dst.setPixels(pixels, 0, w, 0, 0, w, h);
        return null;
    }
}
