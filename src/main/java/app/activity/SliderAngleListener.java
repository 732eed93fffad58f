/*
 * On each slider change, the value goes to the target item first, and then the edit callback is
 * told which item and index changed. Failures in the callback are printed and swallowed, so the
 * slider keeps working.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.LSlider;

/**
 * Drives the item's inner shadow angle; the label shows degrees.
 */
final class SliderAngleListener implements LSlider.ChangeListener {
    final EditableItem target;
    final EditPanels.EditListener callback;
    final int index;

    SliderAngleListener(EditableItem target, EditPanels.EditListener callback, int index) {
        this.target = target;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        this.target.setInnerShadowAngle(value);
        // The angle is stored before the callback runs, so a throwing callback leaves the item
        // changed but unreported.
        try {
            this.callback.onValueChangedAt(this.target, this.index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int value) {
        // For example, 45 is labelled 45°.
        return value + "°";
    }
}
