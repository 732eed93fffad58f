package app.activity;

/**
 * The Clone tool's undo: takes back the last clone stroke.
 */
class UpdateRunnable implements Runnable {
    final ShowDialogClickListener3 owner;
    UpdateRunnable(ShowDialogClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.getPhotoView().undoClone();
    }
}
