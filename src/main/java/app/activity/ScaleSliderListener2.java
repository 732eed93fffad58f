/*
 * Sets the polygon's number of sides to the slider value on every change, whether made by the user
 * or not, and redraws the view. Tracking events are ignored and formatValue returns null.
 */
package app.activity;

import android.view.View;

import app.shape.PolygonShape;
import lib.ui.widget.LSlider;

class ScaleSliderListener2 implements LSlider.ChangeListener {
	final ControlsHost om;
	final PolygonShape shape;
	final View view;

	ScaleSliderListener2(ControlsHost objectMenuPresenter, PolygonShape shape, View view) {
		this.om = objectMenuPresenter;
		this.shape = shape;
		this.view = view;
	}

	@Override
	public void onValueChanged(LSlider v, int value, boolean byUser) {
		shape.setNumberOfSides(value);
		view.postInvalidate();
	}

	@Override
	public void onStartTracking(LSlider v) {
	}

	@Override
	public void onStopTracking(LSlider v) {
	}

	@Override
	public String formatValue(int value) {

		return null;
	}

}
