package app.activity;

import app.shape.ShapeLayer;
import lib.ui.widget.LSlider;

final class RotationSliderListener7 implements LSlider.ChangeListener {
	final ShapeLayer shape;
	final EditPanels.EditListener listener;
	final int index;

	RotationSliderListener7(ShapeLayer shape, EditPanels.EditListener listener, int index) {
		this.shape = shape;
		this.listener = listener;
		this.index = index;
	}

	@Override
	public void onValueChanged(LSlider slid, int value, boolean fromUser) {
		// Adds half a turn and wraps into 0..359, so 0 becomes 180 and 270 becomes 90.
		value = (value + 180) % 360;
		shape.getFillColor().setAngle(value);
		// Listener errors are printed, so slider updates continue.
		try {
			listener.onValueChangedAt(shape, index);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onStopTracking(LSlider slider) {
	}

	@Override
	public String formatValue(int value) {
		return value + "°";
	}
}
