package lib.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LSliderTest {

	// As the adjust panel sets up its sliders: a range around zero, the value stored as the seek
	// bar's offset from the minimum, values outside the range held at its ends, and the listener
	// given values, not positions.
	@Test
	public void valueMapsToPositionWithinBounds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] reported = {Integer.MIN_VALUE};
		LSlider slider = new LSlider(activity);
		slider.setRange(-127, 0, 127);
		slider.setOnSliderChangeListener(new LSlider.ChangeListener() {
			@Override
			public void onValueChanged(LSlider s, int value, boolean fromUser) {
				reported[0] = value;
			}

			@Override
			public String formatValue(int value) {
				return value + "%";
			}

			@Override
			public void onStartTracking(LSlider s) {
			}

			@Override
			public void onStopTracking(LSlider s) {
			}
		});

		slider.setProgress(27);
		assertEquals(27, slider.getProgress());
		assertEquals(154, slider.toPosition(27));
		assertEquals(27, reported[0]);

		slider.setProgress(500);
		assertEquals(127, slider.getProgress());
		slider.setProgress(-500);
		assertEquals(-127, slider.getProgress());
		assertEquals(-127, reported[0]);

		// A step of the range button moves by the step base and stops at the end of the range.
		slider.setStepBase(200);
		slider.step(1);
		assertEquals(73, slider.getProgress());
		slider.step(1);
		assertEquals(127, slider.getProgress());
	}
}
