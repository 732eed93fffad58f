package app.activity;

import lib.ui.widget.LSlider;

class CurveSliderListener implements LSlider.ChangeListener {
    final OptionDialog owner;

    CurveSliderListener(OptionDialog owner) {
        this.owner = owner;
    }

    /**
     * Any slider change rereads all three sliders and writes them to the current curve, so the
     * curve matches every slider, not only the one that moved.
     */
    public void onValueChanged(LSlider slider, int value, boolean dragging) {
        CHColorCurve curve = owner.curves[owner.curveIndex];
        LSlider bal = owner.balanceSlider;
        LSlider sat = owner.saturationSlider;
        LSlider in = owner.inputSlider;
        int balance = bal.getProgress();
        int saturation = sat.getProgress();
        int input = in.getProgress();
        curve.setValues(balance, saturation, input);
        owner.values[owner.curveIndex][0] = owner.balanceSlider.getProgress();
    }

    public String formatValue(int value) {
        return null;
    }

    public void onStartTracking(LSlider slider) {

    }

    public void onStopTracking(LSlider slider) {

    }
}
