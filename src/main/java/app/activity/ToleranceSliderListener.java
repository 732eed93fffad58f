/*
 * Slider listener that writes every value into the text style's horizontal padding and labels it
 * as a percent; the tracking callbacks are empty.
 */
package app.activity;

import lib.ui.widget.LSlider;

class ToleranceSliderListener implements LSlider.ChangeListener {
    final TextOptionsPanel owner;
    ToleranceSliderListener(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider view, int value, boolean fromUser) {
        // Applied on every change, including programmatic ones, so setting the slider also sets
        // the padding.
        owner.style.setPaddingX(value);
    }

    @Override
    public String formatValue(int value) {
        // Appends a percent sign to the raw value, so 40 shows as "40%".
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider view) {
    }

    @Override
    public void onStopTracking(LSlider view) {
    }
}
