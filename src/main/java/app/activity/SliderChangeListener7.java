/*
 * Writes each outline size change both into the text style and into the live preview, and labels
 * values as percentages, so 30 shows "30%". Tracking start and stop are ignored.
 */
package app.activity;

import lib.ui.widget.LSlider;

class SliderChangeListener7 implements LSlider.ChangeListener {
    final TextOptionsPanel owner;

    SliderChangeListener7(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider lSlider, int value, boolean z) {
        this.owner.style.setOutlineSize(value);
        this.owner.preview.setOutlineSize(value);
    }

    @Override
    public String formatValue(int i) {
        return i + "%";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }
}
