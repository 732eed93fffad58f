/*
 * When run, refreshes the callback held by the DeleteHistoryClickListener it was built for.
 */
package app.activity;

class ReloadRunnable implements Runnable {
    final DeleteHistoryClickListener owner;

    ReloadRunnable(DeleteHistoryClickListener deleteHistoryClickListener) {
        this.owner = deleteHistoryClickListener;
    }

    @Override
    public void run() {
        this.owner.callback.refresh();
    }
}
