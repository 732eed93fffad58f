/*
 * Sets a ShapeLayer's stroke pattern interval from a slider and reports each change to an edit
 * listener, along with the edited item and its index.
 */
package app.activity;

import app.shape.EditableItem;
import app.shape.ShapeLayer;
import lib.ui.widget.LSlider;

final class OverlaySliderListener
implements LSlider.ChangeListener {
    final EditableItem item;
    final EditPanels.EditListener callback;
    final int index;
    final ShapeLayer overlay;

    OverlaySliderListener(ShapeLayer shapeLayer, EditPanels.EditListener editListener, EditableItem editableItem, int n) {
        this.overlay = shapeLayer;
        this.callback = editListener;
        this.item = editableItem;
        this.index = n;
    }

    @Override
    public String formatValue(int n) {
        // A slider value of 40 is shown as "40%".
        return n + "%";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onValueChanged(LSlider lSlider, int n, boolean bl) {
        this.overlay.setStrokePatternInterval(n);
        try {
            // Errors from the listener are printed and not rethrown, so the interval stays set and
            // the slider keeps delivering changes.
            this.callback.onValueChangedAt(this.item, this.index);
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }
}
