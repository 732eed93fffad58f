/*
 * Runnable that refreshes the clone tool view, passing null, each time it runs.
 */
package app.activity;

class ResetRunnable implements Runnable {
    @Override
    public void run() {
        target.refresh(null);
    }

    final CloneToolView target;
    ResetRunnable(CloneToolView target) {
        this.target = target;
    }
}
