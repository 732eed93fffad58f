/*
 * Clicking a preset button moves the bound resize slider to the fixed value captured when the
 * listener was created.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LSlider;

class PresetClickListener implements View.OnClickListener {
	final ResizePanel this$0;

	final LSlider val$s;

	final int val$preset;

	PresetClickListener(ResizePanel this$0, LSlider val_s, int val_preset) {
		this.this$0 = this$0;
		this.val$s = val_s;
		this.val$preset = val_preset;
	}

	@Override
	public void onClick(View v) {
		val$s.setProgress(val$preset);
	}
}
