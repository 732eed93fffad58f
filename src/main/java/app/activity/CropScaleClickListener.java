/*
 * Click handler for a crop popup option: it dismisses the popup, then passes its fixed scale-down
 * value to the photo view's crop touch setting.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class CropScaleClickListener implements View.OnClickListener {
    final CropPanel owner;
    final PopupPanel panel;
    final int scaleDown;

    CropScaleClickListener(CropPanel cropPanel, PopupPanel popup, int scaleDown) {
        this.owner = cropPanel;
        this.panel = popup;
        this.scaleDown = scaleDown;
    }

    @Override
    public void onClick(View view) {
        this.panel.dismiss();
        this.owner.getPhotoView().setCropTouchScaleDown(scaleDown);
    }
}
