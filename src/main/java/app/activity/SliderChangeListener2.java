/*
 * Each slider change sets the element's vertical padding, lets the element run onBeforeDraw and
 * refreshLockRatio, and only then reports the element and its index to the edit callback. Callback
 * failures are printed and swallowed.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

/**
 * Drives the text element's vertical padding, as SliderChangeListener does the horizontal one.
 */
final class SliderChangeListener2 implements LSlider.ChangeListener {
    final EditPanels.EditListener callback;
    final int index;
    final TextElement owner;

    SliderChangeListener2(TextElement textElement, EditPanels.EditListener editListener, int n) {
        this.owner = textElement;
        this.callback = editListener;
        this.index = n;
    }

    @Override
    public String formatValue(int n) {
        return n + "%";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onValueChanged(LSlider lSlider, int n, boolean bl) {
        this.owner.setPaddingY(n);
        // These two calls run before the callback, so the callback sees the element after both
        // have handled the new padding.
        this.owner.onBeforeDraw();
        this.owner.refreshLockRatio();
        try {
            this.callback.onValueChangedAt(this.owner, this.index);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }
}
