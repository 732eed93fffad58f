/*
 * Permission callback that loads the stored image item whatever the outcome.
 */
package app.activity;

class DeferredResultListener implements StorageHelper.PermissionCallback {
    final HomeActivity owner;
    final HomeActivity.ImageItem item;
    final boolean flag;

    DeferredResultListener(HomeActivity owner, HomeActivity.ImageItem item, boolean flag) {

        this.owner = owner;
        this.item = item;
        this.flag = flag;
    }

    @Override
    public void onResult(boolean denied) {
        owner.loadItem(item, flag);
    }
}
