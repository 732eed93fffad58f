package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * Runs the task when the panel is dismissed. A null task is ignored, and exceptions are printed.
 */
final class RunnableCallback implements TaskDialog.OnDoneListener {

	final Runnable task;

	RunnableCallback(Runnable task) {
		this.task = task;
	}

	@Override
	public void onDone(TaskDialog actionPanel) {
		if (task != null) {
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
