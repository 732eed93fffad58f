package app.activity;

import android.net.Uri;

class ViewRefreshTask implements Runnable {
	final PuzzleCropView view;
	final Uri uri;

	ViewRefreshTask(PuzzleCropView view, Uri uri) {
		this.view = view;
		this.uri = uri;
	}

	@Override
	public void run() {
		// postInvalidate may be called off the UI thread. A load failure is printed and skips the
		// redraw.
		try {
			view.loadBitmap(uri);
			view.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
