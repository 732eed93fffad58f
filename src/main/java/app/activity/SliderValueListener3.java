/*
 * Sets the image item's background rounding from the slider, then tells the edit callback which
 * index changed; values display as percentages.
 */
package app.activity;

import app.shape.ImageItem;
import lib.ui.widget.LSlider;

final class SliderValueListener3 implements LSlider.ChangeListener {
    final EditPanels.EditListener callback;
    final int index;
    final ImageItem item;

    SliderValueListener3(ImageItem item, EditPanels.EditListener callback, int index) {
        this.item = item;
        this.callback = callback;
        this.index = index;
    }
    
    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        item.setBackgroundRound(value);
        // The callback runs inside a catch-all, so a failure in it is only printed and never
        // reaches the slider. The rounding has already been applied by then.
        try {
            callback.onValueChangedAt(item, index);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String formatValue(int value) {
        return value + "%";
    }
}
