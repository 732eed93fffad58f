/*
 * Slider listener that turns the slider value into the outline colour's angle on a text element,
 * then notifies the edit listener with the element and the stored index; the start- and
 * stop-tracking hooks do nothing.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class RotationSliderListener3 implements LSlider.ChangeListener {
    final TextElement filter;
    final EditPanels.EditListener callback;
    final int index;

    RotationSliderListener3(TextElement textElement, EditPanels.EditListener editListener, int index) {
        this.filter = textElement;
        this.callback = editListener;
        this.index = index;
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onValueChanged(
        LSlider lSlider,
        int value,
        boolean fromUser) {
        // shift the slider value by half a turn
        int angle = (value + 0xB4) % 360;
        // For example, value 90 gives (90 + 180) % 360 = 270 and value 200 gives 20, so
        // non-negative values stay in 0..359.
        this.filter.getOutlineColor().setAngle(angle);
        try {
            // Listener errors are logged and swallowed, so the slider keeps responding.
            this.callback.onValueChangedAt(this.filter, this.index);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }

    @Override
    public String formatValue(
        int value) {
        // The label shows the raw slider value, not the shifted angle, followed by a degree sign.
        return value + "\u00b0";
    }
}
