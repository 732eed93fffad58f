/*
 * Slider listener that applies the value as the photo view's pixel scale and labels the range
 * button with it.
 */
package app.activity;

import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;

class RangeSliderListener implements LSlider.ChangeListener {
    final PixelToolPanel owner;
    final LRangeButton rangeButton;
    RangeSliderListener(PixelToolPanel owner, LRangeButton rangeButton) {

        this.owner = owner;
        this.rangeButton = rangeButton;
    }

    @Override
    public void onValueChanged(LSlider sender, int value, boolean fromUser) {
        owner.getPhotoView().setPixelScale(value);
    }

    @Override
    public String formatValue(int value) {
        // Besides returning the label, this updates the button; e.g. 4 shows "4x".
        String text = value + "x";
        rangeButton.setText(text);
        return text;
    }

    @Override
    public void onStartTracking(LSlider sender) {
    }

    @Override
    public void onStopTracking(LSlider sender) {
    }
}
