package app.activity;

/**
 * Runs the saver's work on the task dialog's thread.
 */
class SaveWorker implements Runnable {
    final BitmapSaver saver;

    SaveWorker(BitmapSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        this.saver.onSaveFailed();
    }
}
