/*
 * Drives a drag in DragSortListView: an adapter builds rows whose handle is registered by id, the
 * list is laid out in an activity, and a down, move and up sequence on the first row's handle must
 * reorder the backing array through moveItem.
 */
package lib.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragSortAdapterTest {

	// Rows swap their entries like the app's order lists do: dragging the first row's handle
	// onto the third row leaves it third, with the others moved up.
	@Test
	public void dragMovesRowToDropPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] items = {"A", "B", "C", "D"};
		// getDragHandleId must return the id that getView sets on the handle view.
		DragSortAdapter adapter = new DragSortAdapter() {
			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getDragHandleId() {
				return 1000;
			}

			@Override
			public boolean moveItem(int from, int to) {
				String item = items[from];
				items[from] = items[to];
				items[to] = item;
				return true;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) convertView;
				if (row == null) {
					row = new LinearLayout(parent.getContext());
					row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, 100, 1));
					ImageView handle = new ImageView(parent.getContext());
					handle.setId(1000);
					row.addView(handle, new LinearLayout.LayoutParams(100, 100));
					// Only a newly built row registers its handle; a recycled row passed back in
					// keeps the handle it was built with.
					registerView(handle);
				}
				((TextView) row.getChildAt(0)).setText(items[position]);
				return row;
			}
		};
		DragSortListView list = WidgetFactory.createDragSortListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Running the main looper lets layout finish, so the rows exist and have screen positions.
		shadowOf(Looper.getMainLooper()).idle();

		View handle = list.getChildAt(0).findViewById(1000);
		int[] from = new int[2];
		handle.getLocationOnScreen(from);
		int[] to = new int[2];
		list.getChildAt(2).getLocationOnScreen(to);
		long down = SystemClock.uptimeMillis();
		// Every event goes to the handle 50 px inside it; the move and the up use row 2's top plus
		// 50, the middle of that 100 px row.
		handle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0] + 50, from[1] + 50, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, from[0] + 50, to[1] + 50, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, from[0] + 50, to[1] + 50, 0));

		assertArrayEquals(new String[] {"B", "C", "A", "D"}, items);
	}
}
