package app.activity;

import android.view.View;

class ClearFilterClickListener implements View.OnClickListener {
	final DrawingPanel panel;

	ClearFilterClickListener(DrawingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		// The shape button starts a new overlay edit, as entry 0 of the shape menu does.
		panel.startOverlayEdit(null);
	}
}
