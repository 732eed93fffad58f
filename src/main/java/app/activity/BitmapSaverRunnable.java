/*
 * Wraps BitmapSaver.startSave in a Runnable so the save can be handed to code that takes one.
 */
package app.activity;

class BitmapSaverRunnable implements Runnable {
    final BitmapSaver saver;

    BitmapSaverRunnable(BitmapSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        this.saver.startSave();
    }
}
