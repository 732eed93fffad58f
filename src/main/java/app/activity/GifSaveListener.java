/*
 * After a save location is picked, takes the file name from the picked document, or animation.gif
 * if there is none, and appends .gif when that ending is missing in any case ("clip" becomes
 * "clip.gif", "Clip.GIF" stays). It remembers the name in settings, then asks the activity to copy
 * the selection to that URI.
 */
package app.activity;

import android.net.Uri;

import core.settings.SettingsStore;
import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;

import java.util.Locale;

class GifSaveListener implements StorageHelper.UriPickedCallback {
	final ToolGifActivity this$0;

	final String val$selectionPath;

	final DialogBuilder val$confirmDlg;

	GifSaveListener(ToolGifActivity this$0, String val_selectionPath, DialogBuilder val_confirmDlg) {
		this.this$0 = this$0;
		this.val$selectionPath = val_selectionPath;
		this.val$confirmDlg = val_confirmDlg;
	}

	@Override
	public void onUriPicked(Uri treeUri) {
		String savePath = FileUtil.getFileName(this$0, treeUri);
		if (savePath == null) {
			savePath = "animation.gif";
		}
		String lc = savePath.toLowerCase(Locale.US);
		if (!lc.endsWith(".gif")) {
			savePath += ".gif";
		}
		SettingsStore.getInstance().putString("Tool.Gif.SaveFilename", savePath);
		this$0.copyToSavedUri(val$selectionPath, treeUri, val$confirmDlg);
	}
}
