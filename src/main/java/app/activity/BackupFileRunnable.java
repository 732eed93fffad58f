/*
 * Runnable that, when run, forwards the picked backup URI and its name array to the owning
 * listener's activity for handling.
 */
package app.activity;

import android.net.Uri;

class BackupFileRunnable implements Runnable {
    final BackupSelectionListener owner;
    final Uri uri;
    final String[] names;

    BackupFileRunnable(BackupSelectionListener owner, Uri uri, String[] names) {
        this.owner = owner;
        this.uri = uri;
        this.names = names;
    }

    @Override
    public void run() {
        owner.activity.handleBackupFile(uri, names);
    }
}
