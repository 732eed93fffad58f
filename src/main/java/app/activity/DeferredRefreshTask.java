package app.activity;

/**
 * The Cutout tool's undo: takes back the last change of the cutout mask.
 */
class DeferredRefreshTask implements Runnable {
    final DialogOpenListener outer;
    DeferredRefreshTask(DialogOpenListener dialogOpenListener) {
        outer = dialogOpenListener;
    }
    @Override
    public void run() {
        outer.owner.getPhotoView().undoCutout();
    }
}
