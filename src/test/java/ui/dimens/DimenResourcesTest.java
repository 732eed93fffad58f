/*
 * Checks, under Robolectric, that every public field of DimenResources holds a resource id whose
 * entry name equals the field's name, whose type is dimen and whose size is not negative.
 */
package ui.dimens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DimenResourcesTest {

	// The hard-coded ids are pinned by res/values/public.xml: each must still name the dimen of
	// the same name.
	@Test
	public void hardCodedIdsResolveToTheirDimens() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Field[] fields = DimenResources.class.getFields();
		// Fails when a field is added or removed without this count of 28 being updated.
		assertEquals(28, fields.length);
		for (Field field : fields) {
			int id = field.getInt(null);
			assertEquals(field.getName(), res.getResourceEntryName(id));
			assertEquals("dimen", res.getResourceTypeName(id));
			assertTrue(field.getName(), res.getDimension(id) >= 0);
		}
	}
}
