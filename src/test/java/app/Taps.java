package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.activity.MenuEntry;
import cook.myphoto.editor.R;

/** A user's taps for the job tests: a view is pressed only while it is on screen and enabled. */
public class Taps {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	// Idles the main looper until the condition holds (a task may run first), for up to 30 s.
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		assertTrue(condition.getAsBoolean());
	}

	// A field of the owner's class or of one above it, such as a screen's button.
	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		throw new NoSuchFieldException(name);
	}

	// The first view of the type on screen, and with the text when one is given.
	public static <T extends View> T find(View view, Class<T> type, String text) {
		return find(view, type, text, true);
	}

	// The same, shown or not: a closed drawer's list, a hidden row, a row its adapter made.
	public static <T extends View> T findAny(View view, Class<T> type, String text) {
		return find(view, type, text, false);
	}

	private static <T extends View> T find(View view, Class<T> type, String text, boolean shown) {
		if (type.isInstance(view) && (!shown || view.isShown()) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text, shown);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		return find(view, type, null);
	}

	public static TextView find(View view, String text) {
		return find(view, TextView.class, text);
	}

	public static void click(View view) {
		assertTrue("shown", view.isShown());
		assertTrue("enabled", view.isEnabled());
		view.performClick();
		idle();
	}

	// Clicks the view once it shows and is enabled (a task may enable it first).
	public static void press(View view) throws InterruptedException {
		waitFor(() -> view.isShown() && view.isEnabled());
		view.performClick();
		idle();
	}

	// Taps the text's nearest clickable parent (a grid cell, a popup or list row) or its radio button or check box.
	public static void tap(View root, String text) {
		View view = find(root, TextView.class, text);
		while (!view.hasOnClickListeners() && !(view instanceof CompoundButton)) view = (View) view.getParent();
		click(view);
	}

	// Lets the screen draw frames for a while, so that slides such as the drawer's run.
	public static void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(new Canvas(bitmap));
		}
	}

	// The content of the latest popup window, which must still show.
	public static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	// Whether a text view under the view holds the text.
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	// The grid's cell that shows this name, once listed.
	public static View cell(Activity activity, String name) throws InterruptedException {
		GridView grid = find(decor(activity), GridView.class);
		View[] label = new View[1];
		waitFor(() -> (label[0] = find(grid, TextView.class, name)) != null);
		View row = label[0];
		while (row.getParent() != grid) row = (View) row.getParent();
		return row;
	}

	public static void tapCell(Activity activity, String name) throws InterruptedException {
		View row = cell(activity, name);
		GridView grid = (GridView) row.getParent();
		int position = grid.getPositionForView(row);
		grid.performItemClick(row, position, position);
		idle();
	}

	// The n-th button of the screen's bottom bar, the row of image buttons (on the list tools: photos, files, remove,
	// select, then the tool's own).
	public static View barButton(Activity screen, int n) {
		return bar(decor(screen)).getChildAt(n);
	}

	// The first row of three or more image buttons under the view.
	public static ViewGroup bar(View view) {
		if (!(view instanceof ViewGroup)) return null;
		ViewGroup group = (ViewGroup) view;
		int buttons = 0;
		for (int i = 0; i < group.getChildCount(); i++) if (group.getChildAt(i) instanceof ImageButton) buttons++;
		for (int i = 0; buttons < 3 && i < group.getChildCount(); i++) {
			ViewGroup found = bar(group.getChildAt(i));
			if (found != null) return found;
		}
		return buttons < 3 ? null : group;
	}

	// Opens the home screen's drawer with the toolbar's button and taps the row of this menu id.
	public static void drawerRow(Activity activity, int id) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			if (child instanceof ImageButton && toolbar.getNavigationContentDescription().equals(child.getContentDescription())) click(child);
		}
		frames(activity);
		ListView list = find(activity.findViewById(R.id.drawer_panel), ListView.class, null);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((MenuEntry) list.getItemAtPosition(i)).id == id) {
				assertTrue(list.getChildAt(i).isShown());
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		frames(activity);
	}

	// Runs the screen this intent starts, which must be of the type.
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// Starts the activity that this one asked for, as the system would.
	public static Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	public static View dialog() {
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("dialog showing", dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	// The dialog in front that still shows, or null: one shown later (a progress dialog) may have closed.
	public static View front() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
		}
		return null;
	}

	public static View frontDialog() {
		idle();
		View front = front();
		assertNotNull("no dialog shows", front);
		return front;
	}

	public static void pressButton(int id) {
		click(dialog().findViewById(id));
	}

	// Taps the row of the showing dialog's list.
	public static void pickItem(int index) {
		ListView list = find(dialog(), ListView.class, null);
		assertTrue(list.getChildAt(index).isShown());
		list.performItemClick(list.getChildAt(index), index, index);
		idle();
	}
}
