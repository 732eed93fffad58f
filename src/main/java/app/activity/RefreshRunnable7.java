package app.activity;

/**
 * Refreshes the photo view of the panel held by the listener.
 */
class RefreshRunnable7 implements Runnable {
    final DialogClickListener3 owner;

    RefreshRunnable7(DialogClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.getPhotoView().refresh();
    }
}
