/*
 * Slider listener that copies every value change, from the user or from code, into the owning
 * ObjectLayer's alpha; tracking callbacks do nothing, formatValue returns null.
 */
package app.activity;

import lib.ui.widget.LSlider;

class SliderListener7 implements LSlider.ChangeListener {
    final ObjectLayer owner;

    SliderListener7(ObjectLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onStartTracking(LSlider slider) {

    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        owner.alpha = value;
    }

    @Override
    public void onStopTracking(LSlider slider) {

    }

    @Override
    public String formatValue(int value) {
        return null;
    }
}
