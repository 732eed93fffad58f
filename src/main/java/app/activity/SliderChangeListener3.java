/*
 * Binds a slider to the roundness of a RoundTriangle. Each value change is stored and the view is
 * told to redraw, and values are shown as percentages.
 */
package app.activity;

import android.view.View;

import app.shape.RoundTriangle;
import lib.ui.widget.LSlider;

class SliderChangeListener3 implements LSlider.ChangeListener {
    final ControlsHost outer;
    final RoundTriangle settings;
    final View view;
    SliderChangeListener3(ControlsHost objectMenuPresenter, RoundTriangle roundTriangle, View view) {
        outer = objectMenuPresenter;
        settings = roundTriangle;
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
        settings.setRoundness(value);
        // postInvalidate can be called from any thread, so the redraw does not depend on which
        // thread reports the change.
        view.postInvalidate();
    }

    @Override
    public String formatValue(int n) {
        // Example: 35 is shown as "35%".
        return n + "%";
    }
}
