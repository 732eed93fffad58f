package app.activity;

/**
 * Runs after the storage access notice: asks for access to the root of the volume, and reports
 * the document that split[1] names inside it.
 */
final class RootPickerRunnable implements Runnable {
    final BaseActivity context;
    final String volumeId;
    final String[] split;
    final StorageHelper.UriCallback callback;

    RootPickerRunnable(BaseActivity context, String volumeId, String[] split, StorageHelper.UriCallback callback) {
        this.context = context;
        this.volumeId = volumeId;
        this.split = split;
        this.callback = callback;
    }

    @Override
    public void run() {
        StorageHelper.requestRootTree(this.context, this.volumeId, this.split[1], this.callback);
    }
}
