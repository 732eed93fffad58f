/*
 * Slider listener that sets a text element's background angle from the slider value and then
 * reports the change with its stored index. Start and stop tracking do nothing.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class RotationSliderListener4 implements LSlider.ChangeListener {
    final TextElement layer;
    final EditPanels.EditListener callback;
    final int index;

    RotationSliderListener4(TextElement element, EditPanels.EditListener listener, int i) {
        this.layer = element;
        this.callback = listener;
        this.index = i;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onValueChanged(LSlider slider, int i, boolean z) {
        // Adds 180 and wraps the result for values from -180 up. For example, 0 gives 180, 180
        // gives 0 and 90 gives 270.
        this.layer.getBackgroundColor().setAngle((i + 180) % 360);
        try {
            // Callback failures are printed and swallowed, so the angle change stays applied.
            this.callback.onValueChangedAt(this.layer, this.index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int i) {
        return i + "°";
    }
}
