/*
 * Bridges a slider to the owner's text style: each reported value, whether or not it came from the
 * user, becomes the style's vertical padding, and the label shows it as a percent.
 */
package app.activity;

import lib.ui.widget.LSlider;

/**
 * Writes each slider value straight into the owner's style vertical padding.
 */
class BrushSliderListener implements LSlider.ChangeListener {
    /**
     * Panel whose style object receives every padding value; held for the listener's lifetime.
     */
    final TextOptionsPanel owner;
    BrushSliderListener(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider view, int value, boolean fromUser) {
        // Applies on every change, including programmatic ones, so setting the slider's position
        // also rewrites the padding.
        owner.style.setPaddingY(value);
    }

    @Override
    public String formatValue(int value) {
        // Shows the raw value with a percent sign, so 25 is displayed as "25%"; no scaling is
        // applied.
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider view) {
    }

    @Override
    public void onStopTracking(LSlider view) {
    }
}
