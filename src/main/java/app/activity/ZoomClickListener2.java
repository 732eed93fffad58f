package app.activity;

import android.view.View;

/**
 * Opens the drawing panel's shape menu on each click.
 */
class ZoomClickListener2 implements View.OnClickListener {
	final DrawingPanel panel;

	ZoomClickListener2(DrawingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.showShapeMenu();
	}
}
