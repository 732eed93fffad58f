/*
 * Opens a PopupPanel menu on an anchor button, clicks a row in the window it shows and checks that
 * the listener receives the item's id and that the window has closed.
 */
package lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupPanelTest {

	// As the main menu builds it: a click on a row closes the menu and reports that row's id,
	// which need not be its position.
	@Test
	public void menuRowClickDeliversItemId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button anchor = new Button(activity);
		activity.setContentView(anchor);
		final int[] chosen = {-1};
		PopupPanel popup = new PopupPanel(activity);
		// The no-argument Item sits at index 1, so Batch is the third row; clicking it must report
		// its id 5, not its position 2.
		popup.setItems(new PopupPanel.Item[]{new PopupPanel.Item(6, "Recent"), new PopupPanel.Item(), new PopupPanel.Item(5, "Batch")}, 200,
				new PopupPanel.ItemListener() {
					@Override
					public void onItemSelected(PopupPanel p, int id) {
						chosen[0] = id;
					}
				});
		popup.show(anchor);

		PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
		// The rows are the first child of the popup's content view.
		ViewGroup rows = (ViewGroup) ((ViewGroup) window.getContentView()).getChildAt(0);
		rows.getChildAt(2).performClick();
		assertEquals(5, chosen[0]);
		assertFalse(window.isShowing());
	}
}
