package app.activity;

import lib.ui.widget.LSlider;

/**
 * Sends every slider change, from the user or not, to both preview and style, keeping their
 * opacity equal.
 */
class CropSliderListener implements LSlider.ChangeListener {
    final TextOptionsPanel panel;

    CropSliderListener(TextOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        this.panel.preview.setOpacity(value);
        this.panel.style.setAlpha(value);
    }

    @Override
    public String formatValue(int value) {
        return null;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
