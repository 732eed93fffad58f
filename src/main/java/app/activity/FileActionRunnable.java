/*
 * Runnable that passes its host, picker state and views to FontManager.addFontFile, together with
 * a File built from FontManager.currentPath as that path stands when the runnable runs.
 */
package app.activity;

import java.io.File;

final class FileActionRunnable implements Runnable {
	final BaseActivity host;
	final FontManager.PickerState task;
	final FontManager.Views entry;
	FileActionRunnable(BaseActivity host, FontManager.PickerState task, FontManager.Views entry) { this.host = host; this.task = task; this.entry = entry; }
	@Override
	public void run() {
		app.activity.FontManager.addFontFile(this.host, this.task, this.entry, new File(app.activity.FontManager.currentPath));
	}
}
