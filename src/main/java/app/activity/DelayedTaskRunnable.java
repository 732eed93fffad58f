/*
 * Runnable that closes the confirm dialog, clears the first flag in the shared items array, then
 * runs the host's task with the stored sources, output options, format key and settings.
 */
package app.activity;

class DelayedTaskRunnable implements Runnable {
    final ConfirmStartRunnable owner;

    DelayedTaskRunnable(ConfirmStartRunnable confirmStartRunnable) {
        this.owner = confirmStartRunnable;
    }

    @Override
    public void run() {
        this.owner.dialog.dismissDialog();
        this.owner.items[0] = false;
        this.owner.host.execute(this.owner.task, this.owner.sources, this.owner.outputOptions, this.owner.formatKey, this.owner.settings);
    }
}
