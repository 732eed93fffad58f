package app.activity;

/**
 * The apply action of the colour adjustment tool.
 */
class ClearTaskRunnable implements Runnable {
    final AdjusterPanel target;

    ClearTaskRunnable(AdjusterPanel panel) {
        target = panel;
    }

    @Override
    public void run() {
        target.refresh((String) null);
    }
}
