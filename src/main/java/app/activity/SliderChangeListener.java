/*
 * Sets a TextElement's paddingX from a slider and reports each change to an edit listener with the
 * element and its index.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class SliderChangeListener
implements LSlider.ChangeListener {
    final EditPanels.EditListener callback;
    final int index;
    final TextElement owner;

    SliderChangeListener(TextElement textElement, EditPanels.EditListener editListener, int n) {
        this.owner = textElement;
        this.callback = editListener;
        this.index = n;
    }

    @Override
    public String formatValue(int n) {
        // A slider value of 12 is shown as "12%".
        return n + "%";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onValueChanged(LSlider lSlider, int n, boolean bl) {
        this.owner.setPaddingX(n);
        // onBeforeDraw and refreshLockRatio run after the padding changes and before the listener
        // is told.
        this.owner.onBeforeDraw();
        this.owner.refreshLockRatio();
        try {
            // Listener errors are printed and not thrown back into the slider.
            this.callback.onValueChangedAt(this.owner, this.index);
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }
}
