/*
 * Sets the crop launcher's button text to the crop view's current mode text; it must run on the UI
 * thread because it changes a view.
 */
package app.activity;

class ModeTextUpdater implements Runnable {
    final CropLaunchClickListener target;

    ModeTextUpdater(CropLaunchClickListener cropClickListener) {
        this.target = cropClickListener;
    }

    @Override
    public void run() {
        this.target.button.setText(this.target.activity.cropView.getModeText());
    }
}
