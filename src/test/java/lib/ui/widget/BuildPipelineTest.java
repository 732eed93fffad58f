package lib.ui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cook.myphoto.editor.R;

@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

	// The app's theme and AppCompat's resources come from aapt's APK: an AppCompat view builds on
	// them and excludes its whole area from system gestures.
	@Test
	public void appResourcesLoadUnderRobolectric() {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LTheme);
		assertEquals("Photo Editor", context.getString(R.string.app_name));

		GestureExclusionLayout view = new GestureExclusionLayout(context);
		view.layout(10, 20, 50, 50);
		assertEquals(Collections.singletonList(new Rect(0, 0, 40, 30)), view.getSystemGestureExclusionRects());
	}
}
