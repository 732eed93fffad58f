/*
 * Forwards each slider value straight to the text input view's line height and labels it as a
 * percent. Starting and stopping tracking do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

/**
 * The line height slider of the text shape's scale popup, in percent.
 */
class SliderChangeListener8 implements LSlider.ChangeListener {
    final ControlsHost presenter;
    final ControlsHost.TextInputView tiv;

    SliderChangeListener8(ControlsHost presenter, ControlsHost.TextInputView tiv) {
        this.presenter = presenter;
        this.tiv = tiv;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        tiv.setLineHeight(value);
    }

    @Override
    public String formatValue(int value) {
        // A value of 120 is labelled 120%.
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
