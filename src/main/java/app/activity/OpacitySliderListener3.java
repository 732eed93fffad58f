/*
 * Slider listener that writes each value into the star shape's roundness and schedules a redraw of
 * the given view. It shows values as percentages and does nothing when tracking starts or stops.
 */
package app.activity;

import android.view.View;

import app.shape.StarShape;

class OpacitySliderListener3 implements lib.ui.widget.LSlider.ChangeListener {
	final ControlsHost owner;
	final app.shape.StarShape target;
	final android.view.View view;
	OpacitySliderListener3(ControlsHost owner, StarShape target, View view) { this.owner = owner; this.target = target; this.view = view; }

	@Override
	public void onValueChanged(lib.ui.widget.LSlider slider, int value, boolean fromUser) {
		final android.view.View view = this.view;
		target.setRound(value);
		view.postInvalidate();
	}

	@Override
	public String formatValue(int progress) {
		// A progress of 40 is shown as "40%".
		return (progress + "%");
	}

	@Override
	public void onStartTracking(lib.ui.widget.LSlider slider) { }

	@Override
	public void onStopTracking(lib.ui.widget.LSlider slider) { }

}
