/*
 * Defers a root-tree storage request: when run, it passes its stored activity, path, name and
 * callback to StorageHelper.requestRootTree.
 */
package app.activity;

final class DelayedActionRunnable implements Runnable {
    final BaseActivity owner;
    final String path;
    final String name;
    final StorageHelper.UriCallback callback;

    DelayedActionRunnable(BaseActivity xg, String s, String s2, StorageHelper.UriCallback callback) {
        owner = xg;
        path = s;
        name = s2;
        this.callback = callback;
    }

    @Override
    public void run() {
        StorageHelper.requestRootTree(owner, path, name, callback);
    }
}
