/*
 * Checks the presets that FilterSet.create builds: preset 0 must report itself as identity, and
 * preset 1 must stretch a three-pixel row so that its darkest pixel becomes black and its
 * brightest becomes white.
 */
package app.effect.filter.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.filter.ImageFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterSetTest {
    @Test
    public void correctionPresetZeroIsIdentityAndAutoLevelsStretches() {
        ImageFilter[] presets = FilterSet.create(RuntimeEnvironment.getApplication());
        assertTrue(presets[0].isIdentity());
        Bitmap src = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.rgb(50, 60, 70));
        src.setPixel(1, 0, Color.rgb(100, 110, 120));
        src.setPixel(2, 0, Color.rgb(150, 160, 170));
        Bitmap dst = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        // Each channel spans exactly 100 values (50-150, 60-160, 70-170), so the middle pixel sits
        // halfway in every channel and is expected as grey 127.
        presets[1].apply(src, dst, false);
        assertEquals(Color.rgb(0, 0, 0), dst.getPixel(0, 0));
        assertEquals(Color.rgb(127, 127, 127), dst.getPixel(1, 0));
        assertEquals(Color.rgb(255, 255, 255), dst.getPixel(2, 0));
    }
}
