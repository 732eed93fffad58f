/*
 * Adapts StorageHelper's picked-Uri callback to a BackupActivity.UriCallback by handing the picked
 * Uri straight through.
 */
package app.activity;

import android.net.Uri;

class BackupUriCallback
implements StorageHelper.UriPickedCallback {
    final BackupActivity activity;
    final BackupActivity.UriCallback callback;

    BackupUriCallback(BackupActivity backupActivity, BackupActivity.UriCallback uriCallback) {
        this.activity = backupActivity;
        this.callback = uriCallback;
    }

    @Override
    public void onUriPicked(Uri uri) {
        this.callback.onUri(uri);
    }
}
