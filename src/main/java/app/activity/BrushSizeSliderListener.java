/*
 * Sends brush size slider changes straight to the photo view's pixel brush size and labels values
 * in pixels; tracking start and stop do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

class BrushSizeSliderListener implements LSlider.ChangeListener {
	final PixelToolPanel owner;

	BrushSizeSliderListener(PixelToolPanel panel) {
		owner = panel;
	}

	@Override
	public void onValueChanged(LSlider slider, int value, boolean fromUser) {
		owner.getPhotoView().setPixelBrushSize(value);
	}

	@Override
	public String formatValue(int value) {
		return value + "px";
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onStopTracking(LSlider slider) {
	}

}
