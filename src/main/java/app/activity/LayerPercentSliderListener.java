/*
 * Slider listener that applies each value as letter spacing to both the panel's style and its
 * preview, and labels values as percentages, so 120 shows as "120%". Starting and stopping
 * tracking do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

class LayerPercentSliderListener implements LSlider.ChangeListener {
    final TextOptionsPanel owner;

    LayerPercentSliderListener(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider seekBar, int progress, boolean fromUser) {
        this.owner.style.setLetterSpacing(progress);
        this.owner.preview.setLetterSpacing(progress);
    }

    @Override
    public String formatValue(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        sb.append("%");
        return sb.toString();
    }

    @Override
    public void onStartTracking(LSlider seekBar) {
    }

    @Override
    public void onStopTracking(LSlider seekBar) {
    }
}
