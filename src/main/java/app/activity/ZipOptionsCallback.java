/*
 * When the zip options dialog is cancelled, saves the compression level and comment charset held
 * in slot 0 of the two shared arrays under fixed Tool.Zip keys.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ZipOptionsCallback implements DialogBuilder.CancelListener {
	final ToolZipActivity activity;
	final int[] compressionValues;
	final String[] encodingValues;

	ZipOptionsCallback(ToolZipActivity outer, int[] iArr, String[] strArr) {
		this.activity = outer;
		this.compressionValues = iArr;
		this.encodingValues = strArr;
	}

	@Override // lib.ui.widget.DialogBuilder.CancelListener
	public void onCancelled(DialogBuilder sender) {
		// Both arrays need at least one element, or indexing slot 0 throws.
		core.settings.SettingsStore.getInstance().put("Tool.Zip.CompressionLevel", compressionValues[0]);
		core.settings.SettingsStore.getInstance().put("Tool.Zip.CommentCharset", encodingValues[0]);
	}
}
