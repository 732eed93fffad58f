/*
 * Once a target uri is picked, passes it to ToolZipActivity with the owner's selected index,
 * entered file name and chosen MIME type.
 */
package app.activity;

import android.net.Uri;

class ZipTargetCallback implements StorageHelper.UriPickedCallback {
	final ZipDialogListener owner;

	ZipTargetCallback(ZipDialogListener listener) {
		owner = listener;
	}

	@Override
	public void onUriPicked(Uri uri) {
		ZipDialogListener dialog = owner;
		ToolZipActivity.access$3300(dialog.activity, uri, dialog.selectedIndex[0], dialog.fileNameField.getText().toString(), dialog.mimeTypes[0]);
	}
}
