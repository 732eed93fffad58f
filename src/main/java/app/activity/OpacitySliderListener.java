/*
 * Drives an AngleShape from an opacity slider shown as a percentage, then redraws the anchor view.
 */
package app.activity;

import android.view.View;

import app.shape.AngleShape;
import lib.ui.widget.LSlider;

class OpacitySliderListener implements LSlider.ChangeListener {

    final ControlsHost owner;
    final AngleShape target;
    final View view;

    OpacitySliderListener(final ControlsHost menuPresenter, final AngleShape shape, final View anchorView) {
        this.owner = menuPresenter;
        this.target = shape;
        this.view = anchorView;
    }

    @Override
    public String formatValue(final int value) {
        return value + "%";
    }

    @Override
    public void onValueChanged(final LSlider slider, final int value, final boolean fromUser) {
        // The slider value goes to the shape's hasFlag with 1; its return value is ignored.
        target.hasFlag(1, value);

        // Redraw the backing view.
        view.postInvalidate();
    }

    /**
     * Tracking start and stop need no action; changes apply on each value change.
     */
    @Override
    public void onStartTracking(final LSlider slider) {

    }

    @Override
    public void onStopTracking(final LSlider slider) {

    }
}
