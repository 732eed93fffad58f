package app.activity;

/**
 * Runs when leaving the file browser with selected files is confirmed: the selection is dropped
 * and the browser closes.
 */
class DiscardConfirmListener implements Runnable {
    final FileBrowserActivity activity;

    DiscardConfirmListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
