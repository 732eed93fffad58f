package app.activity;

import app.shape.ImageItem;
import lib.ui.widget.LSlider;

/**
 * Applies slider progress as an ImageItem's horizontal padding, shown as a percentage, and reports
 * the change with the item's index.
 */
final class ProgressSliderListener implements LSlider.ChangeListener {

    final ImageItem target;
    final EditPanels.EditListener callback;
    final int index;

    ProgressSliderListener(ImageItem item, EditPanels.EditListener editListener, int position) {
        this.target = item;
        this.callback = editListener;
        this.index = position;
    }

    @Override
    public String formatValue(int progress) {
        return progress + "%";
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
        // The value is used as given; this listener does no range checking.
        target.setPaddingX(progress);
        // onBeforeDraw runs before the callback, so the listener sees the item after the update.
        target.onBeforeDraw();

        // Errors from the listener are only logged.
        try {
            // index tells the listener which item changed.
            callback.onValueChangedAt(target, index);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
