/*
 * One list row: the file, the text shown for it, and whether the row can be clicked.
 */
package app.activity.filebrowser;

import java.io.File;

public class FileEntry {
	public final File file;
	public final String name;
	public final boolean selectable;

	public FileEntry(File file, String name, boolean selectable) {
		this.file = file;
		this.name = name;
		this.selectable = selectable;
	}
}
