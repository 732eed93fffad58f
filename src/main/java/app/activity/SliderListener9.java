/*
 * Drives a shape's line pattern interval from a slider: each value change is written to the shape
 * and reported to the edit listener with its item and index, the value is shown as a percentage,
 * and tracking start and stop do nothing.
 */
package app.activity;

import app.shape.EditableItem;
import app.shape.ShapeLayer;
import lib.ui.widget.LSlider;

final class SliderListener9 implements LSlider.ChangeListener {
    final ShapeLayer bitmapState;
    final EditPanels.EditListener applyAction;
    final EditableItem layer;
    final int index;
    SliderListener9(ShapeLayer bitmapState, EditPanels.EditListener applyAction, EditableItem layer, int index) {
        this.bitmapState = bitmapState;
        this.applyAction = applyAction;
        this.layer = layer;
        this.index = index;
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
        // Written before notifying so the listener sees the new interval.
        this.bitmapState.setLinePatternInterval(progress);
        try {
            // Throwables from the listener are printed and dropped so the slider keeps working.
            this.applyAction.onValueChangedAt(this.layer, this.index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public String formatValue(int progress) {
        // For example, 100 is shown as "100%".
        return progress + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
