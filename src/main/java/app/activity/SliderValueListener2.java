/*
 * Slider listener that sets the semicircle shape's concave length from the progress and formats
 * values as percentages. The view is redrawn after each change.
 */
package app.activity;

import android.view.View;

import app.shape.SemiCircleShape;
import lib.ui.widget.LSlider;

class SliderValueListener2 implements LSlider.ChangeListener {
    SliderValueListener2(ControlsHost shapeOptions, SemiCircleShape semiCircleShape, View view) {
        this.owner = shapeOptions;
        this.target = semiCircleShape;
        this.view = view;
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
        this.target.setConcaveLength(progress);
        // postInvalidate queues a redraw without needing to run on the UI thread.
        this.view.postInvalidate();
    }

    @Override
    public String formatValue(int progress) {
        return progress + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    final ControlsHost owner;
    final SemiCircleShape target;
    final View view;
}
