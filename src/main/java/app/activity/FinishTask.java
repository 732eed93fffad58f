package app.activity;

/**
 * Runnable that finishes the activity.
 */
class FinishTask implements Runnable {
	final BaseActivity activity;
	FinishTask(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.finish();
	}
}
