/*
 * A deferred task that asks StorageHelper for a document-tree intent for its path. It launches
 * that intent under the "PATH_PICKER_OPEN_FOLDER" tag, with an ActivityResultListener wrapping
 * this task as the callback.
 */
package app.activity;

import android.content.Intent;

final class OpenFolderTask implements Runnable {
    @Override
    public void run() {
        Intent intent;
        intent = StorageHelper.openDocumentTreeIntent(this.path);
        this.activity.startActivityForCallback("PATH_PICKER_OPEN_FOLDER", intent, new ActivityResultListener(this));
    }

    OpenFolderTask(String path, BaseActivity baseActivity, FilePickHelper.PathCallback pathCallback) {
        this.path = path;
        this.activity = baseActivity;
        this.listener = pathCallback;
    }

    final String path;
    final BaseActivity activity;
    final FilePickHelper.PathCallback listener;
}
