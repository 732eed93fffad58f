package app.activity;

/**
 * Runnable that asks a tool controller to refresh with a null argument when run.
 */
class ResetRunnable2 implements Runnable {
    final AbstractToolController owner;
    ResetRunnable2(AbstractToolController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Null is passed as refresh's only argument.
        owner.refresh(null);
    }
}
