/*
 * Writes the picked directory joined with the name kept by FileNameClickListener, e.g.
 * "/sdcard/Pictures" and "pic" give "/sdcard/Pictures/pic".
 */
package app.activity;

class FolderPathListener
implements FilePickHelper.PathCallback {
    final String folder;
    final FileNameClickListener owner;

    FolderPathListener(FileNameClickListener fileNameClickListener, String string) {
        this.owner = fileNameClickListener;
        this.folder = string;
    }

    public void onPath(String string) {
        this.owner.input.setText(string + "/" + this.folder);
    }
}
