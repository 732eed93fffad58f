package app.activity;

/**
 * Posted by ConfirmClickListener6; undoes the last edit step of that listener's panel.
 */
class RefreshRunnable4 implements Runnable {
    final ConfirmClickListener6 host;
    RefreshRunnable4(ConfirmClickListener6 host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.owner.getPhotoView().undo();
    }
}
