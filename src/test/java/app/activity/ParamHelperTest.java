/*
 * Checks that a filter's parameter values survive a round trip through a CurveSettings preset.
 * ParamHelper.writeParameter copies each parameter into the preset. After the filter is reset,
 * ParamHelper.updateParameter copies them back and reports whether anything changed. Pixels of the
 * filtered frame tell the defaults from the restored values.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.filter.ImageFilter;
import core.filter.param.ColorFilterParameter;
import core.filter.param.FilterParameter;
import core.filter.param.IntParameter;
import core.image.filter.FilterRegistry;
import core.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ParamHelperTest {
    /**
     * Each call builds a new 20 x 20 blue source and destination, so the returned pixels depend
     * only on the filter's current parameters.
     */
    static Bitmap frame(ImageFilter filter) {
        Bitmap src = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        Bitmap dst = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        filter.apply(src, dst, false);
        return dst;
    }

    @Test
    public void presetStoredAndReappliedToFilterParameters() {
        // Index 1 of the two created filters is the one under test; the casts require its
        // parameter 0 to be an IntParameter and parameter 1 a ColorFilterParameter.
        ImageFilter border = FilterRegistry.createFilters(RuntimeEnvironment.getApplication(), 2)[1];
        ((IntParameter) border.getParameter(0)).setValue(3);
        ((ColorFilterParameter) border.getParameter(1)).setColor(Color.RED);
        SettingsStore.CurveSettings preset = new SettingsStore.CurveSettings();
        for (FilterParameter p : border.getParameters()) {
            ParamHelper.writeParameter(preset, p);
        }

        // As the batch does for each image: defaults first, then the preset.
        border.resetParameters();
        // White at column 0 shows the reset really dropped the red set above, so the later red can
        // only come from the preset.
        assertEquals(Color.WHITE, frame(border).getPixel(0, 10));
        boolean changed = false;
        for (FilterParameter p : border.getParameters()) {
            // The |= operator, unlike ||, never short-circuits, so every parameter is updated even
            // after one has reported a change.
            changed |= ParamHelper.updateParameter(preset, p);
        }
        assertTrue(changed);
        Bitmap out = frame(border);
        // With a value of 3, columns 0, 1 and 2 are red and column 3 already shows the blue
        // source, so the value restored is exactly 3.
        assertEquals(Color.RED, out.getPixel(2, 10));
        assertEquals(Color.BLUE, out.getPixel(3, 10));
        // The parameter already holds the preset's value, so a second update reports no change.
        assertFalse(ParamHelper.updateParameter(preset, border.getParameter(0)));
    }
}
