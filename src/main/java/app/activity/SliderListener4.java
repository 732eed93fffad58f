/*
 * Passes each slider value to the shape view as its shadow blur, whether the user or code moved
 * the slider, and labels values as percentages, for example 40 as "40%".
 */
package app.activity;

import lib.ui.widget.LSlider;

class SliderListener4 implements LSlider.ChangeListener {
    final ShapeStyleDialog owner;
    final ShapeView target;

    SliderListener4(ShapeStyleDialog dialog, ShapeView view) {
        this.owner = dialog;
        this.target = view;
    }

    @Override
    public void onValueChanged(LSlider sl, int val, boolean byUser) {
        this.target.setShadowBlur(val);
    }

    @Override
    public String formatValue(int value) {
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider sl) {
    }

    @Override
    public void onStopTracking(LSlider sl) {
    }
}
