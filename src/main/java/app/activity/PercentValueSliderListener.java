/*
 * Ties a percent slider to a polygon's corner rounding. Each change sets the round value, queues a
 * redraw of the view and then runs the change callback.
 */
package app.activity;

import android.view.View;

import app.shape.PolygonShape;
import lib.ui.widget.LSlider;

class PercentValueSliderListener implements LSlider.ChangeListener {
    final ControlsHost owner;
    final PolygonShape target;
    final View view;
    final Runnable onChange;

    PercentValueSliderListener(ControlsHost presenter, PolygonShape shape, View view, Runnable runnable) {
        this.owner = presenter;
        this.target = shape;
        this.view = view;
        this.onChange = runnable;
    }
    @Override // lib.ui.widget.LSlider.ChangeListener
    public void onValueChanged(LSlider slider, int i, boolean fromUser) {
        // The slider value is passed to setRound unscaled.
        this.target.setRound(i);
        this.view.postInvalidate();
        // Called on every value change, not only when tracking stops.
        this.onChange.run();
    }
    @Override // lib.ui.widget.LSlider.ChangeListener
    public String formatValue(int i) {
        // The label is the raw value plus "%", so 80 reads "80%".
        return i + "%";
    }
    @Override // lib.ui.widget.LSlider.ChangeListener
    public void onStartTracking(LSlider slider) {
    }
    @Override // lib.ui.widget.LSlider.ChangeListener
    public void onStopTracking(LSlider slider) {
    }
}
