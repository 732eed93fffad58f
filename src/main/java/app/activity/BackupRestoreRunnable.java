/*
 * Defers a BackupActivity call that receives the holder's activity, the chosen uri and the paths
 * array, all captured when the runnable is built.
 */
package app.activity;

import android.net.Uri;

class BackupRestoreRunnable implements Runnable {
    final LayerAdapter holder;
    final Uri uri;
    final String[] paths;

    BackupRestoreRunnable(LayerAdapter holder, Uri uri, String[] paths) {
        this.holder = holder;
        this.uri = uri;
        this.paths = paths;
    }

    @Override
    public void run() {
        BackupActivity.access$3100(holder.activity, uri, paths);
    }
}
