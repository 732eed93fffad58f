/*
 * Slider listener for the option dialog's brush parameters. Any change re-applies the current
 * size, hardness and opacity slider values to the selected preview.
 */
package app.activity;

import lib.ui.widget.LSlider;

class ParamSliderListener implements LSlider.ChangeListener {
    final OptionDialog owner;

    ParamSliderListener(OptionDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onValueChanged(LSlider slider, int i, boolean fromUser) {
        this.owner.previews[this.owner.selectedIndex].applyParameters(this.owner.sizeSlider.getProgress(), this.owner.hardnessSlider.getProgress(), this.owner.opacitySlider.getProgress());
        // Only opacity is stored back, into column 2 of the selected row of values.
        this.owner.values[this.owner.selectedIndex][2] = this.owner.opacitySlider.getProgress();
    }

    @Override
    public String formatValue(int i) {
        return null;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
