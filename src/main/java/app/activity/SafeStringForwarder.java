/*
 * Passes a selected folder path on to a PathCallback. Any Exception the callback throws is printed
 * and swallowed, so it never reaches the folder browser.
 */
package app.activity;

import app.activity.filebrowser.FolderBrowser;

final class SafeStringForwarder implements FolderBrowser.FolderCallback {
    @SuppressWarnings({"FieldCanBeLocal"})
    final FilePickHelper.PathCallback callback;

    SafeStringForwarder(FilePickHelper.PathCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFolderSelected(String result) {
        try {
            this.callback.onPath(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
