/*
 * Writes a slider's value into one range of an item's colour filter and, once the shared changed
 * flag is set, tells the edit listener which item and list position changed.
 */
package app.activity;

import app.shape.ImageItem;
import lib.ui.widget.LSlider;

final class ColorFilterSliderListener implements LSlider.ChangeListener {
    final EditPanels.EditListener callback;
    /**
     * One-element array so other code holding the same array can flip the flag after construction;
     * while it is false, slider moves update the filter without notifying.
     */
    final boolean[] changed;
    final ImageItem item;
    final int position;
    final int range;

    ColorFilterSliderListener(ImageItem item, int range, boolean[] changed, EditPanels.EditListener callback, int position) {
        this.item = item;
        this.range = range;
        this.changed = changed;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        this.item.getColorFilter().setValue(this.range, value);
        if (this.changed[0]) {
            try {
                // The callback's exceptions are printed and swallowed so a failing listener does
                // not break later slider updates.
                this.callback.onValueChangedAt(this.item, this.position);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public String formatValue(int value) {
        return null;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
