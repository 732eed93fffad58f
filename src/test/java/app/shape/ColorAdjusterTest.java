/*
 * Checks that ColorAdjuster, with setting 3 at 0, gives a color filter that turns a strongly
 * colored pixel grey when a bitmap is drawn through a Paint.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorAdjusterTest {
    @Test
    public void saturationZeroRecoloursPhotoGrey() {
        ColorAdjuster adjuster = new ColorAdjuster();
        adjuster.setValue(3, 0);
        // A value of 0 at index 3 is not the default, so the adjuster reports a change.
        assertFalse(adjuster.isDefault());
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(200, 40, 90));
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(adjuster.getFilter());
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        int c = out.getPixel(1, 1);
        // Grey means equal channels; a difference of 1 is allowed for rounding.
        assertEquals(Color.red(c), Color.green(c), 1);
        assertEquals(Color.green(c), Color.blue(c), 1);
    }
}
