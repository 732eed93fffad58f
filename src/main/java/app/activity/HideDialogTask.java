package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Shows the given dialog when run.
 */
class HideDialogTask implements Runnable {
	final DialogBuilder db;
	final ControlsHost presenter;

	HideDialogTask(ControlsHost presenter, DialogBuilder db) {
		this.presenter = presenter;
		this.db = db;
	}

	@Override
	public void run() {
		db.show();
	}
}
