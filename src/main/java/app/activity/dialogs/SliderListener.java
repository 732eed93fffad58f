/*
 * Copies each slider value into the spinner, then updates its preview and refreshes it, whether
 * the change came from the user or from code. Starting and stopping tracking are ignored.
 */
package app.activity.dialogs;

import lib.ui.widget.LSlider;

class SliderListener implements LSlider.ChangeListener {
    final FormatSpinner spinner;

    SliderListener(FormatSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
        spinner.sliderValue = progress;
        spinner.updatePreview();
        spinner.refresh();
    }

    @Override
    public void onStartTracking(LSlider seekBar) {}

    @Override
    public void onStopTracking(LSlider seekBar) {}

    @Override
    public String formatValue(int progress) {
        return null;
    }
}
