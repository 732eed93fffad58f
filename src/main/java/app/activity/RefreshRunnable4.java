package app.activity;

/**
 * Posted by ConfirmClickListener6 and reloads the photo of that listener's panel.
 */
class RefreshRunnable4 implements Runnable {
    final ConfirmClickListener6 host;
    RefreshRunnable4(ConfirmClickListener6 host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.owner.getPhotoView().reloadPhoto();
    }
}
