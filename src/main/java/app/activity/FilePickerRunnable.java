/*
 * Deferred open-file request: when run, it builds an open-document intent for the stored path and
 * MIME type and starts it under the key PATH_PICKER_OPEN_FILE, with PickedFileCallback handling
 * the picked result.
 */
package app.activity;

import android.content.Intent;

final class FilePickerRunnable implements Runnable {
    final String path;
    final String mime;
    final BaseActivity host;
    final FilePickHelper.UriCallback listener;

    FilePickerRunnable(String s, String s2, BaseActivity xg, FilePickHelper.UriCallback callback) {
        path = s;
        mime = s2;
        host = xg;
        listener = callback;
    }

    @Override
    public void run() {
        Intent intent = StorageHelper.openDocumentIntent(path, mime);
        host.startActivityForCallback("PATH_PICKER_OPEN_FILE", intent, new PickedFileCallback(this));
    }
}
