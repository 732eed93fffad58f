package app.activity;

/**
 * Refreshes the owner's photo view whenever it is run.
 */
class DeferredRefreshTask implements Runnable {
    final DialogOpenListener outer;
    DeferredRefreshTask(DialogOpenListener dialogOpenListener) {
        outer = dialogOpenListener;
    }
    @Override
    public void run() {
        outer.owner.getPhotoView().refresh();
    }
}
