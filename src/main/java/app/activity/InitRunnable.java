/*
 * Calls FontManager.reload each time it runs.
 */
package app.activity;

final class InitRunnable implements Runnable {
    @Override
    public void run() {
        FontManager.reload();
    }
}
