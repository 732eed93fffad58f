/*
 * Each slider change sets the ribbon shape's right amount and asks the given view to redraw;
 * values are labelled as percentages.
 */
package app.activity;

import android.view.View;

import app.shape.RibbonShape;
import lib.ui.widget.LSlider;

class SliderLabelListener implements LSlider.ChangeListener {
    final View view;
    final RibbonShape shape;
    final ControlsHost presenter;

    SliderLabelListener(ControlsHost presenter, RibbonShape shape, View view) {
        this.presenter = presenter;
        this.shape = shape;
        this.view = view;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        this.shape.setRightAmount(value);
        // postInvalidate makes the redraw request valid from any thread.
        this.view.postInvalidate();
    }

    @Override
    public String formatValue(int value) {
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
