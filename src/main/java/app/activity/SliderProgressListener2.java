/*
 * Slider listener that sets a text element's background blur. It then notifies the edit listener
 * with the element and the fixed value given at construction.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class SliderProgressListener2
implements LSlider.ChangeListener {
    final TextElement target;
    final EditPanels.EditListener callback;
    final int value;

    SliderProgressListener2(TextElement element, EditPanels.EditListener listener, int n) {
        this.target = element;
        this.callback = listener;
        this.value = n;
    }

    @Override
    public void onValueChanged(LSlider slider, int n, boolean fromUser) {
        this.target.setBackgroundBlur(n);
        // Any Throwable from the callback is printed and dropped, so the blur change stays
        // applied.
        try {
            this.callback.onValueChangedAt(this.target, this.value);
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public String formatValue(int n) {
        // The label is the bare number, so 12 reads "12".
        return "" + n;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
