package app.activity;

/**
 * Runnable that calls prepareCrop on the web capture activity.
 */
class CaptureTask implements Runnable {
	final ToolWebCaptureActivity activity;

	CaptureTask(ToolWebCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.prepareCrop();
	}
}
