package app.activity.dialogs;

/**
 * The background part of AsyncLoader: waits the given number of milliseconds while the busy
 * dialog shows, e.g. 1500 for the billing service to connect.
 */
final class LoadJob implements Runnable {
    final int delay;

    LoadJob(int delay) {
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(this.delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
