package lib.ui.widget;

/**
 * Rebuilds the picker's color when the blue slider moves.
 */
class BlueSliderListener implements LSlider.ChangeListener {

    final RgbPicker owner;

    BlueSliderListener(RgbPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        if (fromUser) {
            owner.updateColor();
        }
    }

    @Override
    public String formatValue(int value) {
        return "" + value;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
