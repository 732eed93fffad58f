package app.activity;

import android.view.View;

/**
 * A mode button of the pixel tool: sets the mode at its index in modeIds.
 */
class PixelModeListener implements View.OnClickListener {
    final PixelToolPanel owner;
    final int index;

    PixelModeListener(PixelToolPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        owner.getPhotoView().setPixelMode(owner.modeIds[index]);
        owner.updateModeButtons();
    }
}
