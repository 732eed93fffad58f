/*
 * Closes the popup first, then sets the zoom toolbar's zoom to 0.
 */
package app.activity;

import android.view.View;
import lib.ui.widget.PopupPanel;

class ResetZoomListener implements View.OnClickListener {
	final ZoomToolbar zoomView;
	final PopupPanel controller;
	
	ResetZoomListener(ZoomToolbar zoomView,PopupPanel ctrl) {
		this.zoomView=zoomView;
		controller=ctrl;
	}
	@Override public void onClick(View v) {
		controller.dismiss();
		zoomView.setZoom(0);
	}
}
