/*
 * Enters pixel picker mode on the panel, then refreshes the panel with a null argument.
 */
package app.activity;

class RefreshRunnable
implements Runnable {
    final PixelToolPanel owner;

    RefreshRunnable(PixelToolPanel pixelToolPanel) {
        this.owner = pixelToolPanel;
    }

    @Override
    public void run() {
        this.owner.enterPixelPicker();
        this.owner.refresh(null);
    }
}
