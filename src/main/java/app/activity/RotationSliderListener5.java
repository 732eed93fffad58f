/*
 * Sets a slider's value as the rotation angle of an image item, then notifies the edit listener
 * with the item and its index; values are displayed with a degree sign.
 */
package app.activity;

import app.shape.ImageItem;
import lib.ui.widget.LSlider;

final class RotationSliderListener5 implements LSlider.ChangeListener {
    RotationSliderListener5(ImageItem element, EditPanels.EditListener editCallback, int itemIndex) {
        this.target = element;
        this.listener = editCallback;
        this.index = itemIndex;
    }
    final ImageItem  target;
    final EditPanels.EditListener  listener;
    final int  index;
    @Override
    public String formatValue(int i) {
        return i + "°";
    }
    @Override
    public void onStartTracking(LSlider slider) {
    }
    @Override
    public void onStopTracking(LSlider slider) {
    }
    @Override
    public final void onValueChanged(LSlider slider, int angleValue, boolean actionIsUp) {
        // the slider is centered on 0, so shift it back into 0..359
        int newRotationAngleDegrees = (angleValue + 180) % 360;
        // Example: slider values -90, 0 and 179 become angles 90, 180 and 359.
        target.applyHandleMask().setAngle(newRotationAngleDegrees);
        // Listener failures are printed and swallowed, so they do not propagate out of the slider
        // callback.
        try {
            listener.onValueChangedAt(target, index);
        } catch(Throwable th) {
            th.printStackTrace();
        }
    }
}
