package app.activity;

class DelayedRefreshRunnable implements Runnable {
    final ConfirmClickListener2 owner;

    DelayedRefreshRunnable(ConfirmClickListener2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // Re-enables preview refresh on the confirm listener's owner.
        owner.owner.getPreviewView().setRefreshEnabled(true);
    }
}
