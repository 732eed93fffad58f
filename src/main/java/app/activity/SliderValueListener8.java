/*
 * Slider listener that writes each progress value into the item's alpha and then reports the
 * change for the stored position. The tracking callbacks do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

import app.shape.EditableItem;

final class SliderValueListener8 implements LSlider.ChangeListener {
    final EditableItem item;
    final EditPanels.EditListener listener;
    final int position;

    SliderValueListener8(EditableItem item, EditPanels.EditListener listener, int position) {
        this.item = item;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onValueChanged(LSlider ls, int progress, boolean fromUser) {
        // This also runs for progress set from code, since fromUser is not checked.
        this.item.setAlpha(progress);
        try {
            // Listener failures are printed and swallowed, and the alpha stays set.
            this.listener.onValueChangedAt(this.item, this.position);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public String formatValue(int i) {
        return null;
    }

    @Override
    public void onStartTracking(LSlider ls) {
    }

    @Override
    public void onStopTracking(LSlider ls) {
    }
}
