package app.activity;

class DeferredUpdateTask implements Runnable {
    final DialogOpenClickListener owner;
    DeferredUpdateTask(DialogOpenClickListener dialogClickListener) {
        owner = dialogClickListener;
    }

    /**
     * Refreshes the panel's view when this task is run.
     */
    @Override
    public void run() {
        owner.panel.getPhotoView().refresh();
    }
}
