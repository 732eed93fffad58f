/*
 * Applies slider moves to an item's shadow blur and reports each change for that item's line.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.LSlider;

final class SliderValueListener6 implements LSlider.ChangeListener {
    final EditableItem item;
    final EditPanels.EditListener listener;
    final int line;

    SliderValueListener6(EditableItem item, EditPanels.EditListener listener, int line) {
        this.item = item;
        this.listener = listener;
        this.line = line;
    }

    @Override
    public void onValueChanged(LSlider slider, int v, boolean cancel) {

        // The blur is set before the listener is told, so the listener sees the new value.
        item.setShadowBlur(v);

        // A failure in the listener is printed and swallowed, so the slider keeps working.
        try {
            listener.onValueChangedAt(item, line);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String formatValue(int p1) {
        // The value is shown as a percentage, for example 40 shows as "40%".
        return p1 + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {

    }

    @Override
    public void onStopTracking(LSlider slider) {

    }
}
