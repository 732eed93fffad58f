/*
 * Slider listener that writes the progress value into the image item's vertical padding, shown as
 * a percentage. It then calls onBeforeDraw so the item is updated before the edit listener is told
 * which item and index changed.
 */
package app.activity;

import app.shape.ImageItem;
import lib.ui.widget.LSlider;

final class ProgressApplyListener implements LSlider.ChangeListener {
    ProgressApplyListener(ImageItem imageObject, EditPanels.EditListener editListener, int index) {
        this.target = imageObject;
        this.callback = editListener;
        this.index = index;
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
        this.target.setPaddingY(progress);
        this.target.onBeforeDraw();
        // Any Throwable from the edit listener is printed and not rethrown, so a failing callback
        // does not escape the slider's change handler.
        try {
            this.callback.onValueChangedAt(this.target, this.index);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    @Override
    public String formatValue(int progress) {
        return progress + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    final ImageItem target;
    final EditPanels.EditListener callback;
    final int index;
}
