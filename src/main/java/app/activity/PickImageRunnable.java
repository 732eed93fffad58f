/*
 * Launches a multi-select document picker for image types starting in the given directory, using a
 * request code offset by 3 from req.
 */
package app.activity;

import android.content.Intent;

final class PickImageRunnable implements Runnable {
	final String dir;
	final BaseActivity base;
	final String title;
	final int req;

	PickImageRunnable(String _dir, BaseActivity _base,
					  String _title, int _req) {
		dir = _dir;
		base = _base;
		title = _title;
		req = _req;
	}

	@Override
	public void run() {
		Intent intent = StorageHelper
				.openMultipleDocumentsIntent(dir, "image/*");

		base.startActivityWithId(title, intent, req + 3, 21);
	}
}
