package app.activity;

/**
 * Refreshes the photo view of the panel held by the listener.
 */
class UpdateRunnable implements Runnable {
    final ShowDialogClickListener3 owner;
    UpdateRunnable(ShowDialogClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.panel.getPhotoView().refresh();
    }
}
