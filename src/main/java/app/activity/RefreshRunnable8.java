/*
 * Calls loadMedia on the owning AlbumPickerView each time it runs.
 */
package app.activity;

class RefreshRunnable8 implements Runnable {
    final AlbumPickerView owner;

    RefreshRunnable8(AlbumPickerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadMedia();
    }
}
