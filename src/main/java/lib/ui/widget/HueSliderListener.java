/*
 * Slider listener that turns the slider value into a hue and passes it to the color picker's tab
 * listener.
 */
package lib.ui.widget;

class HueSliderListener implements LSlider.ChangeListener {
    final ColorPickerView owner;
    final ColorPickerView.Listener tabListener;

    HueSliderListener(ColorPickerView owner, ColorPickerView.Listener tabListener) {
        this.owner = owner;
        this.tabListener = tabListener;
    }

    @Override
    public void onValueChanged(LSlider widget, int id, boolean fromUser) {
        // Shifts the value by 180 and wraps it into 0 to 359. For example, 0 gives 180 and 200
        // gives 20.
        int hue = (id + 180) % 360;
        tabListener.setHue(hue);
    }

    @Override
    public void onStartTracking(LSlider widget) {
    }

    @Override
    public void onStopTracking(LSlider widget) {
    }

    @Override
    public String formatValue(int id) {
        // The label shows the raw slider value with a degree sign, not the shifted hue.
        return id + "\u00b0";
    }
}
