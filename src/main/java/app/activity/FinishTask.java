package app.activity;

/**
 * Runnable that finishes the media picker activity.
 */
class FinishTask implements Runnable {
	final MediaPickerActivity activity;
	FinishTask(MediaPickerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.finish();
	}
}
