/*
 * Each value change sets the thickness, updates the shape's bounds and asks the view to redraw;
 * starting and stopping tracking do nothing. Values are shown with a px suffix, so 12 reads
 * "12px".
 */
package app.activity;

import android.view.View;

import app.shape.CurveShape;
import lib.ui.widget.LSlider;

/**
 * Applies the slider value to the shape as its line thickness while dragging.
 */
class SliderChangeListener9 implements LSlider.ChangeListener {
    final ControlsHost panel;
    final CurveShape settings;
    final View view;

    SliderChangeListener9(ControlsHost panel, CurveShape settings, View view) {
        this.panel = panel;
        this.settings = settings;
        this.view = view;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        settings.setLineThickness(value);
        settings.updateBounds();
        // postInvalidate may be called from any thread, unlike invalidate.
        view.postInvalidate();
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int value) {
        return value + "px";
    }
}
