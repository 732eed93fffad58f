/*
 * Slider listener that writes each new value into the ribbon shape and redraws the given view;
 * starting and stopping tracking do nothing.
 */
package app.activity;

import android.view.View;

import app.shape.RibbonShape;
import lib.ui.widget.LSlider;

/**
 * The left amount slider of a ribbon shape, in percent.
 */
class RibbonLeftSliderListener implements LSlider.ChangeListener {
    final ControlsHost presenter;
    final RibbonShape shape;
    final View view;

    RibbonLeftSliderListener(ControlsHost presenter, RibbonShape shape, View view) {
        this.presenter = presenter;
        this.shape = shape;
        this.view = view;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        this.shape.setLeftAmount(value);
        // postInvalidate may be called off the UI thread; the redraw is scheduled rather than run
        // at once.
        this.view.postInvalidate();
    }

    @Override
    public String formatValue(int value) {
        // The value becomes the label text; for example, 40 gives 40%.
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
