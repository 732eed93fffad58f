/*
 * Puts the cutout editor in mode 2, storing it in currentMode before passing it to the photo view,
 * then refreshes the editor's controls.
 */
package app.activity;

import android.view.View;

class CutoutModeClickListener3 implements View.OnClickListener {
    final CutoutEditor owner;

    CutoutModeClickListener3(CutoutEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.currentMode = 2;
        this.owner.getPhotoView().setCutoutMode(this.owner.currentMode);
        this.owner.updateControls();
    }
}
