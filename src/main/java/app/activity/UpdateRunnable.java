package app.activity;

/**
 * Undoes the last edit step of the clone tool's photo view.
 */
class UpdateRunnable implements Runnable {
    final ShowDialogClickListener3 owner;
    UpdateRunnable(ShowDialogClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.getPhotoView().undo();
    }
}
