package app.activity;

import lib.ui.widget.TaskDialog;

class ShowDialogRunnable implements Runnable {
	final RecentPhotosActivity	this$0;

	ShowDialogRunnable(RecentPhotosActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void run() {
		// Runs the release task inside a task dialog. The recent-photos refresh runs when it
		// completes.
		TaskDialog taskDialog = new TaskDialog(this$0);
		taskDialog.setOnDoneListener(new RecentPhotosRefreshListener(this));
		taskDialog.start(new ReleaseTask(this));
	}
}
