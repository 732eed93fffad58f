package app.activity;

import lib.ui.widget.LSlider;

class PercentSliderListener4 implements LSlider.ChangeListener {
    final ShapeStyleDialog owner;
    final ShapeView target;

    PercentSliderListener4(ShapeStyleDialog shapeStyleDialog, ShapeView shapeView) {
        this.owner = shapeStyleDialog;
        this.target = shapeView;
    }

    @Override
    public String formatValue(int value) {
        // Shows the slider value with a percent sign, e.g. 75 as "75%".
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean changedByUser) {
        // Every change, whether made by the user or by code, is applied to the shadow distance
        // immediately.
        this.target.setShadowDistance(value);
    }
}
