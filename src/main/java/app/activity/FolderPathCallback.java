/*
 * Writes a picked directory joined with a fixed folder name into the owner's input, e.g.
 * "/sdcard/Backup" and "data" give "/sdcard/Backup/data".
 */
package app.activity;

class FolderPathCallback
implements FilePickHelper.PathCallback {
    final String folder;
    final BackupPathClickListener owner;

    FolderPathCallback(BackupPathClickListener backupPathClickListener, String string) {
        this.owner = backupPathClickListener;
        this.folder = string;
    }

    public void onPath(String string) {
        this.owner.input.setText(string + "/" + this.folder);
    }
}
