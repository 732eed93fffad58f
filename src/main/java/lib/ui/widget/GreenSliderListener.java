package lib.ui.widget;

/**
 * Rebuilds the picker's color when the green slider moves.
 */
class GreenSliderListener implements LSlider.ChangeListener {

    final RgbPicker owner;

    GreenSliderListener(RgbPicker owner) {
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
