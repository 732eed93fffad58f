/*
 * Captures the arguments for StorageHelper.requestRootTree and passes them through unchanged when
 * run, so the request can be made after it is set up.
 */
package app.activity;

final class DelegateRunnable implements Runnable {
    final BaseActivity target;
    final String path;
    final String name;
    final StorageHelper.UriCallback callback;

    DelegateRunnable(BaseActivity target, String path, String name, StorageHelper.UriCallback callback) {
        this.target = target;
        this.path = path;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        StorageHelper.requestRootTree(target, path, name, callback);
    }
}
