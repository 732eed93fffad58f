package app.activity;

import android.view.View;

class ExportClickListener2 implements View.OnClickListener {
	final TextOptionsPanel panel;

	ExportClickListener2(TextOptionsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		// Opens the align popup anchored at the gradient angle button.
		panel.showAlignPopup(9, panel.gradientAngleButton);
	}
}
