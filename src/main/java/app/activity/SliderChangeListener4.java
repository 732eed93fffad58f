/*
 * Slider listener that copies each value into the fit tool's horizontal offset. Tracking start and
 * stop do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

class SliderChangeListener4 implements LSlider.ChangeListener {
    final FitImageTool owner;

    SliderChangeListener4(FitImageTool owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        // fromUser is not checked, so programmatic slider changes move the offset too.
        owner.offsetX = value;
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int value) {
        return null;
    }
}
