/*
 * Holds a photo load item and its first-item flag so that postPhoto on the controller can be
 * called later, from whichever queue or thread runs it.
 */
package app.activity;

import app.photo.info.PhotoBitmapLoadInfo;

class ApplyRunnable3 implements Runnable {
	final PhotoLoadController plc;
	final PhotoBitmapLoadInfo item;
	final boolean isFirst;

	ApplyRunnable3(PhotoLoadController photoLoadController, PhotoBitmapLoadInfo item, boolean isFirst) {
		this.plc = photoLoadController;
		this.item = item;
		this.isFirst = isFirst;
	}

	@Override
	public void run() {
		plc.postPhoto(item, isFirst);
	}
}
