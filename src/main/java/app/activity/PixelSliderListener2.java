/*
 * Binds a slider to a line shape's thickness and labels its values in pixels.
 */
package app.activity;

import android.view.View;

import app.shape.LineShapeBase;
import lib.ui.widget.LSlider;

class PixelSliderListener2 implements LSlider.ChangeListener {
    final ControlsHost owner;
    final LineShapeBase sliderTarget;
    final View view;

    PixelSliderListener2(ControlsHost owner, LineShapeBase sliderTarget, View view) {
        this.owner = owner;
        this.sliderTarget = sliderTarget;
        this.view = view;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        // The slider value is used as the thickness directly, and postInvalidate queues a redraw
        // of the view.
        this.sliderTarget.setLineThickness(value);
        this.view.postInvalidate();
    }

    @Override
    public String formatValue(int value) {
        // For example, a value of 12 is shown as 12px.
        return value + "px";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
