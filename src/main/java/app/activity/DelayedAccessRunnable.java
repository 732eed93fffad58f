/*
 * Runnable that defers a StorageHelper root-tree request. The activity, both names and the
 * callback are captured at construction so the request can be posted and run later.
 */
package app.activity;

final class DelayedAccessRunnable implements Runnable {
    final BaseActivity owner;
    final String name1;
    final String name2;
    final StorageHelper.UriCallback callback;

    DelayedAccessRunnable(BaseActivity owner, String name1, String name2,
                          StorageHelper.UriCallback callback) {
        this.owner = owner;
        this.name1 = name1;
        this.name2 = name2;
        this.callback = callback;
    }
    @Override
    public void run() {
        StorageHelper.requestRootTree(owner, name1, name2, callback);
    }
}
