/*
 * Sets the owner's spacing to each new slider value and formats the value as a percentage.
 */
package app.activity;

import lib.ui.widget.LSlider;

final class ValueSliderListener implements LSlider.ChangeListener {
    final ToolHost2 owner;

    ValueSliderListener(ToolHost2 ToolHost2) {
        owner = ToolHost2;
    }

    public void onValueChanged(LSlider lSlider, int progress, boolean fromUser) {
        owner.setSpacing(progress);
    }

    /**
     * Shows the raw value with a percent sign; for example, 40 becomes "40%".
     */
    public String formatValue(int progress) {
        return progress + "%";
    }

    public void onStartTracking(LSlider lSlider) {
    }

    public void onStopTracking(LSlider lSlider) {
    }
}
