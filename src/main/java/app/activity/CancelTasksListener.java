/*
 * Button handler where index 2 cancels the task held in a one-slot shared array and keeps the
 * dialog open, while every other index dismisses the dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class CancelTasksListener implements DialogBuilder.ButtonClickListener {
	final FontImportTask[] tasks;

	CancelTasksListener(FontImportTask[] tasks) {
		this.tasks = tasks;
	}

	@Override
	public void onButtonClick(DialogBuilder d, int i) {
		if (i == 2) {
			if (tasks[0] != null) {
				tasks[0].cancel(true);
				// Clearing the slot makes a repeated press a no-op.
				tasks[0] = null;
			}
		} else {
			d.dismissDialog();
		}
	}
}
