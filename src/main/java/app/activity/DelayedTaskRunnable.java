package app.activity;

class DelayedTaskRunnable implements Runnable {
    final ConfirmStartRunnable owner;

    DelayedTaskRunnable(ConfirmStartRunnable confirmStartRunnable) {
        this.owner = confirmStartRunnable;
    }

    @Override
    public void run() {
        this.owner.dialog.dismissDialog();
        // The dialog closes and the first flag clears before the stored operation executes.
        this.owner.flags[0] = false;
        this.owner.owner.execute(this.owner.operation, this.owner.items, this.owner.task, this.owner.key, this.owner.callback);
    }
}
