package app.activity;

import lib.ui.widget.LSlider;

class ParamSliderListener implements LSlider.ChangeListener {
    final OptionDialog owner;

    ParamSliderListener(OptionDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onValueChanged(LSlider slider, int i, boolean fromUser) {
        // Any slider writes all three values into the selected item, so one listener serves all
        // three.
        this.owner.items[this.owner.selectedIndex].setValues(this.owner.firstSlider.getProgress(), this.owner.secondSlider.getProgress(), this.owner.thirdSlider.getProgress());
        // Only the third value is mirrored into the values table.
        this.owner.values[this.owner.selectedIndex][2] = this.owner.thirdSlider.getProgress();
    }

    @Override
    public String formatValue(int i) {
        // Null means no value label is shown.
        return null;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
