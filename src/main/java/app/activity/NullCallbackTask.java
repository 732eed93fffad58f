/*
 * Runnable that calls refresh with null on its cutout editor when run.
 */
package app.activity;

class NullCallbackTask implements Runnable {
    final CutoutEditor target;
    NullCallbackTask(CutoutEditor panel) {
        this.target = panel;
    }
    // Runnable
    @Override
    public void run() {
        this.target.refresh(null);
    }
}
