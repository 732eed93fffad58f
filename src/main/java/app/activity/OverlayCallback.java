/*
 * Repaints the photo view on each progress event of an action helper. On finish it installs the
 * resulting layer as the view's overlay and starts overlay mode.
 */
package app.activity;

import android.view.View;
import app.shape.StringStackLayer;

class OverlayCallback implements ActionHelper.Listener {
	final DrawingPanel owner;

	OverlayCallback(DrawingPanel drawingPanel) {
		owner = drawingPanel;
	}

	@Override
	public void onProgress(StringStackLayer stringStackLayer) {
		owner.getPhotoView().postInvalidate();
	}

	@Override
	public void onFinish(StringStackLayer stringStackLayer) {
		owner.getPhotoView().setOverlayObject(stringStackLayer);
		owner.getPhotoView().startOverlayMode();
		// In overlay mode the panel container is hidden and the top bar is shown in its place.
		owner.panelContainer.setVisibility(View.GONE);
		owner.topBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancel() {
	}
}
