/*
 * Writes each slider value straight into the shape's corner rounding and requests a redraw;
 * postInvalidate may be called from any thread. Values display as percentages, and start and stop
 * tracking do nothing.
 */
package app.activity;

import android.view.View;

import app.shape.RoundRectShape;
import lib.ui.widget.LSlider;

class OpacitySliderListener2 implements LSlider.ChangeListener {
    final ControlsHost context;
    final RoundRectShape item;
    final View view;

    OpacitySliderListener2(ControlsHost context, RoundRectShape item, View view) {
        this.context = context;
        this.item = item;
        this.view = view;
    }
    
    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        item.setRound(value);
        view.postInvalidate();
    }
    
    @Override
    public String formatValue(int value) {
        return value + "%";
    }
}
