/*
 * On each slider change, the value goes to the item's inner shadow distance, and then the edit
 * callback hears which item and index changed. A throwing callback is printed and ignored.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.LSlider;

/**
 * Drives the item's inner shadow distance; the label shows the value with a % suffix.
 */
final class SliderPercentListener4 implements LSlider.ChangeListener {
    final EditableItem item;
    final EditPanels.EditListener editListener;
    final int index;

    SliderPercentListener4(EditableItem item, EditPanels.EditListener editListener, int index) {
        this.item = item;
        this.editListener = editListener;
        this.index = index;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int i) {
        return i + "%";
    }

    @Override
    public void onValueChanged(LSlider slider, int i, boolean fromUser) {
        this.item.setInnerShadowDistance(i);
        // The distance is already set when the callback runs, so a callback failure leaves the
        // item changed but unreported.
        try {
            this.editListener.onValueChangedAt(this.item, this.index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
