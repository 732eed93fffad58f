package app.activity;

/**
 * The Drawing tool's undo: takes back the last drawing step.
 */
class RefreshRunnable7 implements Runnable {
    final DialogClickListener3 owner;

    RefreshRunnable7(DialogClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.getPhotoView().undoDrawing();
    }
}
