/*
 * Checks that an order string taken from a row of filter holders moves filters the same way in a
 * plain filter array and in the holders themselves. The test swaps the filters at positions 1 and
 * 3, turns the holders into a string with toOrderString, and then replays that string with
 * applyOrder and reorder.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.filter.ImageFilter;
import core.image.filter.FilterRegistry;

@RunWith(RobolectricTestRunner.class)
public class FontOrderUtilTest {
    @Test
    public void savedOrderMovesFiltersInEditorStripAndBatch() {
        ImageFilter[] filters = FilterRegistry.createFilters(RuntimeEnvironment.getApplication(), 0);
        ItemHolder[] thumbs = new ItemHolder[filters.length];
        for (int i = 0; i < filters.length; i++) {
            thumbs[i] = new ItemHolder();
            thumbs[i].icon = filters[i];
        }
        // Swapping positions 1 and 3 gives an order that differs from the registry's, while
        // positions 0 and 2 stay where they were.
        thumbs[1].icon = filters[3];
        thumbs[3].icon = filters[1];
        String order = FontOrderUtil.toOrderString(thumbs);

        ImageFilter[] batch = new ImageFilter[filters.length];
        FontOrderUtil.applyOrder(order, filters, batch);
        assertEquals(filters[3], batch[1]);
        assertEquals(filters[1], batch[3]);

        // The holders go back to registry order so that reorder has to make the swap itself.
        for (int i = 0; i < filters.length; i++) {
            thumbs[i].icon = filters[i];
        }
        FontOrderUtil.reorder(order, filters, thumbs);
        assertEquals(filters[0], thumbs[0].icon);
        assertEquals(filters[3], thumbs[1].icon);
    }
}
