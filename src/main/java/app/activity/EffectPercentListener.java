/*
 * Each slider change sets the target item's inner shadow blur to the slider value, then tells the
 * edit listener which item and position changed. Values are labelled with a percent sign.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.LSlider;

final class EffectPercentListener implements LSlider.ChangeListener {
    final EditPanels.EditListener callback;
    final EditableItem target;
    final int position;

    EffectPercentListener(EditableItem target, EditPanels.EditListener callback, int position) {
        this.target = target;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        // There is no gate here: every change, whether made by the user or by code, is applied and
        // forwarded.
        this.target.setInnerShadowBlur(value);
        try {
            this.callback.onValueChangedAt(this.target, this.position);
        } catch (Throwable th) {
            // Listener failures are printed and swallowed so the slider keeps working.
            th.printStackTrace();
        }
    }

    @Override
    public String formatValue(int value) {
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
