/*
 * When run, starts a ReleaseTask in a new task dialog for the recent-photos activity. The done
 * listener is attached before start, so completion is not missed.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class ShowDialogRunnable implements Runnable {
	final RecentPhotosActivity	activity;

	ShowDialogRunnable(RecentPhotosActivity this$0) {
		this.activity = this$0;
	}

	@Override
	public void run() {
		TaskDialog taskDialog = new TaskDialog(activity);
		taskDialog.setOnDoneListener(new RecentPhotosRefreshListener(this));
		taskDialog.start(new ReleaseTask(this));
	}
}
