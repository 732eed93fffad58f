/*
 * Receives the shape style dialog's results for the drawing panel. A confirmed layer becomes the
 * photo view's overlay and enters edit mode. A preview only swaps the overlay object and redraws.
 */
package app.activity;

import android.view.View;

import app.shape.ShapeLayer;

class ShapeOverlayCallback implements ShapeStyleDialog.ResultCallback {
    final DrawingPanel panel;
    final ControlsHost presenter;

    ShapeOverlayCallback(DrawingPanel panel, ControlsHost presenter) {
        this.panel = panel;
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(ShapeLayer sl) {
        // The presenter is attached as edit listener before the layer is handed to the photo view;
        // the same is done for each preview layer.
        sl.setEditListener(this.presenter);
        this.panel.getPhotoView().setOverlayObject(sl);
        this.panel.getPhotoView().startOverlayEdit();
        // The style panel is hidden and the top bar shown while the overlay is edited.
        this.panel.panelContainer.setVisibility(View.GONE);
        this.panel.topBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreview(ShapeLayer src, ShapeLayer dest) {
        dest.setEditListener(this.presenter);
        this.panel.getPhotoView().updateOverlayObject(dest);
        this.panel.getPhotoView().postInvalidate();
    }

    @Override
    public void onCancel() {
    }
}
