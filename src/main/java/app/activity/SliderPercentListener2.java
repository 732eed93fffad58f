/*
 * Drives a text element's line height from a slider labelled in percent, then tells an edit
 * listener which element and position changed after each move.
 */
package app.activity;

import lib.ui.widget.LSlider;

import app.shape.TextElement;

final class SliderPercentListener2 implements LSlider.ChangeListener {
    final EditPanels.EditListener callback;
    final int position;
    final TextElement textItem;

    SliderPercentListener2(TextElement textElement, EditPanels.EditListener editListener, int i) {
        this.textItem = textElement;
        this.callback = editListener;
        this.position = i;
    }

    @Override
    public String formatValue(int i) {
        return i + "%";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onValueChanged(LSlider lSlider, int i, boolean z) {
        // The element is updated in the order setLineHeight, onBeforeDraw, refreshLockRatio, so
        // the callback runs only after all three steps.
        this.textItem.setLineHeight(i);
        this.textItem.onBeforeDraw();
        this.textItem.refreshLockRatio();
        try {
            this.callback.onValueChangedAt(this.textItem, this.position);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }
}
