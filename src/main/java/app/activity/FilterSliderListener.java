/*
 * Slider listener that writes each new value into the item's shadow distance, then notifies the
 * edit listener with the item and the stored filter id. Values are displayed as percentages, for
 * example 40 as "40%".
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.LSlider;

final class FilterSliderListener implements LSlider.ChangeListener {
    final EditableItem item;
    final EditPanels.EditListener editListener;
    final int filterId;

    FilterSliderListener(EditableItem item, EditPanels.EditListener editListener, int i) {
        this.item = item;
        this.editListener = editListener;
        this.filterId = i;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int i) {
        return Integer.toString(i) + "%";
    }

    @Override
    public void onValueChanged(LSlider slider, int i, boolean z) {
        this.item.setShadowDistance(i);
        // Errors thrown by the notification are printed and swallowed, so the new distance stays
        // set and the slider keeps working.
        try {
            this.editListener.onValueChangedAt(this.item, this.filterId);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
