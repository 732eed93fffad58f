/*
 * Runnable that sets an item's background round corners from the first array entry, then reports
 * the change with the stored index to the edit listener.
 */
package app.activity;

import app.shape.ImageItem;

final class ApplyResultRunnable implements Runnable {
    final ImageItem item;
    final int[] values;
    final EditPanels.EditListener callback;
    final int index;

    ApplyResultRunnable(ImageItem pen, int[] corners, EditPanels.EditListener callback, int targetId) {
        this.item = pen;
        this.values = corners;
        this.callback = callback;
        this.index = targetId;
    }

    @Override
    public void run() {
        // Only values[0] is read; an empty array throws here, before the callback is reached.
        this.item.setBackgroundRoundCorners(this.values[0]);
        try {
            this.callback.onValueChangedAt(this.item, this.index);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
