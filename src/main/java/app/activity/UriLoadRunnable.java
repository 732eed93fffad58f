/*
 * When run, loads the captured URI, title and bitmap options through the activity of the
 * BackupUriListener2 it was created with, so the load can be posted to run later.
 */
package app.activity;

import android.net.Uri;

class UriLoadRunnable implements Runnable {
	final BackupUriListener2 this$0;

	final Uri val$uri;

	final String val$title;

	final String[] val$bitmapOptions;

	UriLoadRunnable(BackupUriListener2 this$0, Uri val_uri, String val_title, String[] val_bitmapOptions) {
		this.this$0 = this$0;
		this.val$uri = val_uri;
		this.val$title = val_title;
		this.val$bitmapOptions = val_bitmapOptions;
	}

	@Override
	public void run() {
		this$0.activity.loadUri(val$uri, val$title, val$bitmapOptions);
	}
}
