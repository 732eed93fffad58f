/*
 * Builds the registry's filters, runs single ones on solid-colour bitmaps and checks sampled
 * pixels. find picks a filter by name from a created group, photo makes the uniform input, and run
 * sizes the filter to that input and writes into a fresh bitmap of the same size. Because the
 * output is never the source, one source can be fed to the same filter twice. Parameters and
 * extras are set on the filter object before run, which then applies it.
 */
package core.image.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;


import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.filter.ImageFilter;
import core.filter.param.IntParameter;
import core.filter.param.TextParameter;

@RunWith(RobolectricTestRunner.class)
public class FilterRegistryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Linear search by exact name; a missing name fails the test with that name as the message
     * instead of returning null.
     */
    static ImageFilter find(ImageFilter[] filters, String name) {
        for (ImageFilter f : filters) {
            if (f.getName().equals(name)) return f;
        }
        throw new AssertionError(name);
    }

    static Bitmap photo(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * setImageSize gets the source's dimensions before apply, and the test counts the run only if
     * apply returns null.
     */
    static Bitmap run(ImageFilter filter, Bitmap src) {
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        filter.setImageSize(src.getWidth(), src.getHeight());
        assertNull(filter.apply(src, dst, false));
        return dst;
    }

    @Test
    public void effectGrayscaleMakesPixelsGrey() {
        ImageFilter[] effects = FilterRegistry.createFilters(context, 0);
        assertEquals("Original", effects[0].getName());
        // For rgb(200, 40, 90) the three channels must come out equal and strictly between 40 and
        // 200, so taking the red or the green channel alone would fail.
        int c = run(find(effects, "Grayscale"), photo(8, 8, Color.rgb(200, 40, 90))).getPixel(3, 3);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
        assertTrue(Color.red(c) > 40 && Color.red(c) < 200);
    }

    @Test
    public void vignetteDarkensCornersMoreWithStrength() {
        ImageFilter vignette = find(FilterRegistry.createFilters(context, 1), "Vignette");
        Bitmap src = photo(40, 30, Color.rgb(200, 200, 200));
        Bitmap out = run(vignette, src);
        // The centre of the 40 by 30 image must stay exactly as it was, while the corner must
        // darken.
        assertEquals(Color.rgb(200, 200, 200), out.getPixel(20, 15));
        int weak = Color.red(out.getPixel(0, 0));
        assertTrue(weak < 200);
        ((IntParameter) vignette.getParameter(0)).setValue(100);
        assertTrue(Color.red(run(vignette, src).getPixel(0, 0)) < weak);
    }

    @Test
    public void borderHasChosenWidthAndColor() {
        ImageFilter border = find(FilterRegistry.createFilters(context, 2), "Border");
        ((IntParameter) border.getParameter(0)).setValue(5);
        Bitmap out = run(border, photo(30, 20, Color.BLUE));
        assertEquals(Color.WHITE, out.getPixel(4, 10));
        assertEquals(Color.WHITE, out.getPixel(15, 19 - 4));
        assertEquals(Color.BLUE, out.getPixel(5, 10));
        assertEquals(Color.BLUE, out.getPixel(15, 10));
    }

    @Test
    public void captionRendersTokensOfEachImage() {
        ImageFilter caption = find(FilterRegistry.createFilters(context, 2), "Caption");
        assertEquals("{#name#}", ((TextParameter) caption.getParameter(0)).getText());
        Map<String, String> tokens = new HashMap<>();
        tokens.put("name", "IMG_0001");
        // The default text holds the name token, and the map passed as the textMap extra supplies
        // its value for this image.
        caption.setExtra("textMap", tokens);
        Bitmap out = run(caption, photo(200, 100, Color.WHITE));
        // A dark band with light text along the bottom, the photo above it.
        assertEquals(Color.WHITE, out.getPixel(100, 10));
        boolean text = false;
        // Scans row 76, 24 pixels above the bottom, for any pixel with red above 128, and then
        // checks that a pixel near the bottom edge is no longer white.
        for (int x = 0; x < 200; x++) {
            text |= Color.red(out.getPixel(x, 100 - 24)) > 128;
        }
        assertTrue(text);
        assertNotEquals(Color.WHITE, out.getPixel(2, 98));
    }

    @Test
    public void denoiseMedianRemovesSpeck() {
        // The first filter of getAll is checked by name before it is used as the median filter.
        ImageFilter[] filters = FilterRegistry.getAll(context);
        assertEquals("Median", filters[0].getName());
        Bitmap src = photo(9, 9, Color.GRAY);
        // One white pixel at the centre of a 9 by 9 grey image is outvoted by its grey neighbours,
        // so a median leaves grey there.
        src.setPixel(4, 4, Color.WHITE);
        assertEquals(Color.GRAY, run(filters[0], src).getPixel(4, 4));
    }
}
