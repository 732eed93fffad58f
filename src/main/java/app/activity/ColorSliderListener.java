/*
 * Slider listener that sets the shape's start angle to the slider value and requests a redraw of
 * the given view on every change, whether or not the change comes from the user. Tracking start
 * and stop are ignored. Labels show the value in degrees, so 45 displays as 45°.
 */
package app.activity;

import android.view.View;

import app.shape.AngleShape;
import lib.ui.widget.LSlider;

class ColorSliderListener implements LSlider.ChangeListener {
    final ControlsHost owner;
    final AngleShape target;
    final View view;

    ColorSliderListener(ControlsHost owner, AngleShape target, View view) {
        this.owner = owner;
        this.target = target;
        this.view = view;
    }
    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        target.setStartAngle(value);
        view.postInvalidate();
    }
    @Override
    public void onStartTracking(LSlider slider) {

    }
    @Override
    public void onStopTracking(LSlider slider) {

    }
    @Override
    public String formatValue(int value) {
        return value + "°";
    }
}
