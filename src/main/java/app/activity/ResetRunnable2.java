package app.activity;

/**
 * Clears the filter name.
 */
class ResetRunnable2 implements Runnable {
    final DenoiseEditor owner;
    ResetRunnable2(DenoiseEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh((String) null);
    }
}
