/*
 * Applies a fixed crop ratio chosen from a popup. It closes the popup, sets ratioX:ratioY on the
 * photo view, recomputes the crop rectangle and then updates the panel's lock icon to match.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class PointSetClickListener implements View.OnClickListener {
    final CropPanel panel;
    final PopupPanel popup;
    final int ratioX;
    final int ratioY;

    PointSetClickListener(CropPanel panel, PopupPanel popup, int ratioX, int ratioY) {
        this.panel = panel;
        this.popup = popup;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
        this.panel.getPhotoView().setCropRatio((float) this.ratioX, (float) this.ratioY);
        this.panel.getPhotoView().updateCropRect(true, false);
        this.panel.updateLockIcon();
    }
}
