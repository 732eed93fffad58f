package app.activity;

class DeferredUpdateTask implements Runnable {
    final DialogOpenClickListener owner;
    DeferredUpdateTask(DialogOpenClickListener dialogClickListener) {
        owner = dialogClickListener;
    }

    /**
     * The Drawing tool's redo: restores the last undone drawing step.
     */
    @Override
    public void run() {
        owner.panel.getPhotoView().redoDrawing();
    }
}
