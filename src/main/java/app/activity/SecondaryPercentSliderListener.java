/*
 * Slider listener that applies each value as line height to both the panel's style and its
 * preview, and labels values as percentages, so 150 shows as "150%". Starting and stopping
 * tracking do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

class SecondaryPercentSliderListener implements LSlider.ChangeListener {
    final TextOptionsPanel owner;

    SecondaryPercentSliderListener(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider seekBar, int progress, boolean fromUser) {
        this.owner.style.setLineHeight(progress);
        this.owner.preview.setLineHeight(progress);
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
