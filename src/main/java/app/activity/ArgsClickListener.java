package app.activity;

import android.view.View;

/**
 * Fills the ratio inputs with a preset pair. values must hold at least two entries.
 */
class ArgsClickListener implements View.OnClickListener {
	final CropPanel panel;
	final CropPanel.RatioInputState inputState;
	final String[] values;

	ArgsClickListener(CropPanel panel, CropPanel.RatioInputState inputState, String[] values) {
		this.panel = panel;
		this.inputState = inputState;
		this.values = values;
	}

	@Override
	public void onClick(View view) {
		inputState.setInputValues(values[0], values[1]);
	}
}
