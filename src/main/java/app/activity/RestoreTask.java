/*
 * Runnable that calls BackupActivity's access$3200 bridge on the listener's activity with the
 * stored uri, folder and file names.
 */
package app.activity;

import android.net.Uri;

class RestoreTask implements Runnable {
    final BackupUriListener owner;
    final Uri uri;
    final String folder;
    final String[] files;

    RestoreTask(BackupUriListener listener,Uri uri,String folder,String[] files) {
        this.owner=listener;
        this.uri=uri;
        this.folder=folder;
        this.files=files;
    }

    @Override
    public void run() {
        BackupActivity.access$3200(owner.activity,uri,folder,files);
    }
}
