package app.activity;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
	final TextOptionsPanel panel;

	CheckToggleListener(TextOptionsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		// Stores 1 when the box is checked, 0 otherwise.
		panel.style.setOrientation(panel.verticalWritingBox.isChecked() ? 1: 0);
	}
}
