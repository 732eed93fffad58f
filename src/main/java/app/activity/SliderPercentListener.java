/*
 * Slider listener that sets an arrow shape's tail thickness to the slider value on each change,
 * then posts a redraw of the given view. Values are labeled as percentages, so 40 shows as "40%".
 * Starting and stopping tracking do nothing.
 */
package app.activity;

import android.view.View;

import app.shape.ArrowShape;
import lib.ui.widget.LSlider;

class SliderPercentListener implements LSlider.ChangeListener {
    final ControlsHost owner;
    final ArrowShape shape;
    final View view;
    SliderPercentListener(ControlsHost presenter, ArrowShape shape1, View view1) {
        owner = presenter;
        shape = shape1;
        view = view1;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
        shape.setTailThickness(progress);
        view.postInvalidate();
    }

    @Override
    public String formatValue(int progress) {
        return progress + "%";
    }
}
