package app.activity;

class DelayedRefreshRunnable implements Runnable {
    final ConfirmClickListener2 owner;

    DelayedRefreshRunnable(ConfirmClickListener2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // Applies the pending objects in the task, as the click does directly when none are
        // pending; DialogActionListener refreshes them when the task is done.
        owner.owner.getPhotoView().applyObjects(true);
    }
}
