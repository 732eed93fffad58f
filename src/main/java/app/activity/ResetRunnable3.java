package app.activity;

/**
 * The apply action of the geometry tools (Rotation, Straighten, Crop).
 */
class ResetRunnable3 implements Runnable {
    final AbstractToolController owner;

    ResetRunnable3(AbstractToolController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh((String) null);
    }
}
