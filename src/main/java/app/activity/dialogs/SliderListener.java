package app.activity.dialogs;

import lib.ui.widget.LSlider;

/**
 * Slider updates refresh the spinner's preview on every change, whether it comes from the user or
 * from code.
 */
class SliderListener implements LSlider.SliderCallback {
    final FormatSpinner spinner;

    SliderListener(FormatSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onProgressChanged(LSlider slider, int progress, boolean fromUser) {
        // Stored first, so updatePreview and refresh run with the new value in place.
        spinner.sliderValue = progress;
        spinner.updatePreview();
        spinner.refresh();
    }

    @Override
    public void onStartTrackingTouch(LSlider seekBar) {}

    @Override
    public void onStopTrackingTouch(LSlider seekBar) {}

    @Override
    public String formatValue(int progress) {
        return null;
    }
}
