package app.activity;

import android.view.View;

/**
 * Every click sets preview mode 1; it does not toggle.
 */
class ModeClickListener2 implements View.OnClickListener {
	final AdjusterPanel panel;

	ModeClickListener2(AdjusterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.setPreviewMode(1);
	}
}
