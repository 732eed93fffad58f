package app.activity;

import app.shape.StringStackLayer;

class OverlayCallback implements ActionHelper.Listener {
	final DrawingPanel owner;

	OverlayCallback(DrawingPanel drawingPanel) {
		owner = drawingPanel;
	}

	@Override
	public void onProgress(StringStackLayer stringStackLayer) {
		owner.getHostView().postInvalidate();
	}

	@Override
	public void onFinish(StringStackLayer stringStackLayer) {
		owner.getHostView().setOverlayObject(stringStackLayer);
		owner.getHostView().startOverlayMode();
		owner.panelContainer.setVisibility(8);
		owner.topBar.setVisibility(0);
	}

	@Override
	public void onCancel() {
	}
}
