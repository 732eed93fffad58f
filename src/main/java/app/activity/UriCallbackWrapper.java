/*
 * Adapts file browser callbacks to a FilePickHelper.UriCallback. A selected file's uri goes
 * straight to the callback. Confirming instead restarts the pick through FilePickHelper.pickFile
 * with the stored activity, name, MIME type and callback.
 */
package app.activity;

import android.net.Uri;

import app.activity.filebrowser.FileBrowser;

final class UriCallbackWrapper implements FileBrowser.FileCallback {
    final FilePickHelper.UriCallback callback;
    final BaseActivity owner;
    final String name;
    final String mimeType;

    UriCallbackWrapper(FilePickHelper.UriCallback callback, BaseActivity owner, String name, String mimeType) {
        this.callback = callback;
        this.owner = owner;
        this.name = name;
        this.mimeType = mimeType;
    }
    @Override
    public void onFileSelected(Uri uri) {
        // Any exception from the callback is printed and swallowed here, so it never propagates
        // back into the file browser.
        try {
            callback.onUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onConfirm() {
        FilePickHelper.pickFile(owner, name, mimeType, callback);
    }
}
