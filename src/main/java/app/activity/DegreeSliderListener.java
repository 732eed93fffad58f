/*
 * Slider listener that writes each slider value into the item's shadow angle and then tells the
 * edit listener which item and index changed. A failure in that callback is printed and does not
 * propagate out of the slider callback. Values are shown with a degree sign, so 45 becomes "45°".
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.LSlider;

final class DegreeSliderListener implements LSlider.ChangeListener {
    final EditableItem target;
    final EditPanels.EditListener callback;
    final int index;

    DegreeSliderListener(EditableItem editableItem, EditPanels.EditListener editListener, int i) {
        this.target = editableItem;
        this.callback = editListener;
        this.index = i;
    }

    @Override
    public void onValueChanged(LSlider lSlider, int value, boolean fromUser) {
        this.target.setShadowAngle(value);
        try {
            this.callback.onValueChangedAt(this.target, this.index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }

    @Override
    public String formatValue(int value) {
        return value + "°";
    }
}
