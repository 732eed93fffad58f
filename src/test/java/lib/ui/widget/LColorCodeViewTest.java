package lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LColorCodeViewTest {

	// The code shown for a color, and the code typed into the picker read back: six digits are
	// opaque, eight carry alpha, anything else is refused.
	@Test
	public void colorCodeFormatsAndParses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LColorCodeView view = new LColorCodeView(activity);
		view.setColor(0xff336699);
		assertEquals("#336699", ((TextView) view.getChildAt(1)).getText().toString());
		view.setColor(0x80336699);
		assertEquals("#80336699", ((TextView) view.getChildAt(1)).getText().toString());
		assertEquals(0x80336699, view.getColor());

		assertEquals(Integer.valueOf(0xff336699), LColorCodeView.parseColor("#336699"));
		assertEquals(Integer.valueOf(0x80336699), LColorCodeView.parseColor(" 80336699"));
		assertNull(LColorCodeView.parseColor("#33669"));
		assertNull(LColorCodeView.parseColor("#GG0000"));
	}
}
