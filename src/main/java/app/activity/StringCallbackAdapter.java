/*
 * Passes a folder chosen in the browser straight to a PathCallback, and prints any exception from
 * the callback instead of letting it escape.
 */
package app.activity;

import app.activity.filebrowser.FolderBrowser;

final class StringCallbackAdapter implements FolderBrowser.FolderCallback {
    final FilePickHelper.PathCallback callback;
    StringCallbackAdapter(FilePickHelper.PathCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFolderSelected(String string) {
        try {
            callback.onPath(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
