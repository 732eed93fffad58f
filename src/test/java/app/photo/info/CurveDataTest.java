/*
 * Checks that curve and levels edits from CurveData become a color map for the Color Curve filter
 * and give the expected pixels. Each test builds four channels and edits the one at index 3,
 * exports the per-channel level tables, passes them to the filter as colorMap, and applies the
 * filter to a uniform 2x2 bitmap. The curve set is also stored as settings and converted back, to
 * check that it gives the same result.
 */
package app.photo.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.filter.ImageFilter;
import app.effect.filter.impl.basic.NamedFilter;
import core.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CurveDataTest {
    /**
     * Fills a 2x2 bitmap with one color, sets the filter's image size before applying it, and
     * returns one output pixel.
     */
    static int apply(ImageFilter filter, int color) {
        Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        src.eraseColor(color);
        Bitmap dst = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        filter.setImageSize(2, 2);
        filter.apply(src, dst, false);
        return dst.getPixel(1, 1);
    }

    @Test
    public void curveMapsChosenPointAndPresetReappliesIt() {
        CurveData.CurveChannel[] curves = new CurveData.CurveChannel[4];
        for (int i = 0; i < 4; i++) curves[i] = new CurveData.CurveChannel(CurveData.createDefault());
        // The middle point of the combined curve raised: input 128 gives output 191.
        PointF mid = curves[3].getPoints()[1];
        // With y counted down from the top, 0.25 means an output of (1 - 0.25) × 255 = 191.25 at
        // input 128.
        mid.y = 0.25f;
        curves[3].commit();
        ImageFilter filter = new NamedFilter(RuntimeEnvironment.getApplication(), "LColorCurveFilter", "Color Curve");
        // Asking for a histogram alone must not mark the filter as changed.
        filter.setParameter("initHistogram", true);
        assertFalse(filter.isChanged());
        int[][] map = new int[4][];
        for (int i = 0; i < 4; i++) map[i] = curves[i].exportLevels();
        filter.setParameter("colorMap", map);
        // Setting colorMap is what marks the filter as changed.
        assertTrue(filter.isChanged());
        int out = apply(filter, Color.rgb(0, 128, 0));
        // A tolerance of 2 around 192 allows for the curve's interpolation and rounding.
        assertEquals(192, Color.green(out), 2);
        assertEquals(0, Color.blue(out));
        // The histogram counts input values per channel: all four pixels have green 128, so the
        // green row (index 1) holds 4 at index 128.
        assertEquals(4, ((long[][]) filter.getParameter("histogram"))[1][128]);

        // Stored as a preset and applied again, as the batch does.
        SettingsStore.CurveSettings preset = CurveData.getCurves(curves);
        // resetParameters clears the earlier map, so the result below comes from the stored preset
        // alone.
        filter.resetParameters();
        filter.setParameter("colorMap", CurveData.toColorMap(preset));
        assertEquals(192, Color.green(apply(filter, Color.rgb(0, 128, 0))), 2);
    }

    @Test
    public void levelsMapBlackWhiteAndGamma() {
        CurveData.Channel[] channels = new CurveData.Channel[4];
        for (int i = 0; i < 4; i++) channels[i] = new CurveData.Channel();
        // The combined channel gets its black point at 50 and its white point at 200, with
        // positions given as fractions of 255; position 1, the middle value, stays at gamma 1.00.
        channels[3].setPosition(0, 50 / 255f);
        channels[3].setPosition(2, 200 / 255f);
        int[] levels = channels[3].getLevelValues();
        assertEquals(0, levels[50]);
        assertEquals(255, levels[200]);
        // Midway between the points: (125 - 50) / (200 - 50) × 255 = 127.5, which gives about 128
        // at gamma 1.00.
        assertEquals(128, levels[125], 1);
        assertEquals("1.00", channels[3].getValue(1));

        ImageFilter filter = new NamedFilter(RuntimeEnvironment.getApplication(), "LColorCurveFilter", "Color Curve");
        filter.setParameter("colorMap", CurveData.toColorMap(CurveData.toSettings(channels)));
        // Red 40 is below the black point, green 125 is midway and blue 210 is above the white
        // point, so they map to 0, about 128 and 255.
        int out = apply(filter, Color.rgb(40, 125, 210));
        assertEquals(0, Color.red(out));
        assertEquals(128, Color.green(out), 1);
        assertEquals(255, Color.blue(out));
    }
}
