/*
 * Applies slider values to an AngleShape and then asks a target view to redraw; values are
 * labelled as percentages, and starting or stopping a drag does nothing.
 */
package app.activity;

import android.view.View;

import app.shape.AngleShape;
import lib.ui.widget.LSlider;

class PercentSliderListener2 implements LSlider.ChangeListener {
    final ControlsHost owner;
    final AngleShape filter;
    final View view;

    PercentSliderListener2(ControlsHost presenter, AngleShape angleShape, View target) {
        owner = presenter;
        filter = angleShape;
        view = target;
    }

    @Override
    public void onValueChanged(LSlider slider, int percent, boolean fromUser) {
        filter.hasFlag(0, percent);
        // postInvalidate queues the redraw and may be called from any thread.
        view.postInvalidate();
    }

    @Override
    public String formatValue(int percent) {
        // For example, 40 is shown as "40%".
        return percent + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
