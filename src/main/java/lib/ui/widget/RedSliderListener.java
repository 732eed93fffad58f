package lib.ui.widget;

/**
 * Rebuilds the picker's color when one of its red, green and blue sliders moves.
 */
class RedSliderListener implements LSlider.ChangeListener {

    final RgbPicker owner;

    RedSliderListener(RgbPicker owner) {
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
