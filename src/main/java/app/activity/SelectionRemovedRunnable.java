/*
 * Requests tree access from StorageHelper again, reusing the same SelectionCallback so the next
 * reported path continues the loop; the context must be a BaseActivity.
 */
package app.activity;

class SelectionRemovedRunnable
implements Runnable {
    final SelectionCallback owner;

    SelectionRemovedRunnable(SelectionCallback selectionCallback) {
        this.owner = selectionCallback;
    }

    @Override
    public void run() {
        StorageHelper.requestTreeAccess((BaseActivity) this.owner.owner.context, this.owner);
    }
}
