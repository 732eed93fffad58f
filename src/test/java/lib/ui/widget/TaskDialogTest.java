/*
 * Starts a TaskDialog whose runnable records its thread and stores 42, then polls until onDone has
 * copied that value, and compares the threads each callback ran on.
 */
package lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest {

	// The work runs on a worker thread; the done listener then sees its result on the UI thread.
	@Test
	public void taskResultArrivesOnUiThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Thread[] threads = new Thread[2];
		// values[1] stays -1 until onDone runs, which ends the poll below.
		final int[] values = {0, -1};
		TaskDialog dialog = new TaskDialog(activity);
		dialog.setOnDoneListener(new TaskDialog.OnDoneListener() {
			@Override
			public void onDone(TaskDialog d) {
				threads[1] = Thread.currentThread();
				values[1] = values[0];
			}
		});
		dialog.start(new Runnable() {
			@Override
			public void run() {
				threads[0] = Thread.currentThread();
				values[0] = 42;
			}
		});

		// Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so a
		// callback queued there runs on this test thread.
		for (int i = 0; i < 500 && values[1] < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(42, values[1]);
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
		// onDone must have run on the main looper's thread, and the work on a different one.
		assertNotSame(threads[1], threads[0]);
	}
}
