/*
 * Applies values[0] as the text element's background corner rounding, then reports the change at
 * index to the callback; anything the callback throws is printed and swallowed so it never escapes
 * run.
 */
package app.activity;

import app.shape.TextElement;

final class ApplyRunnable implements Runnable {
    final TextElement target;
    final int[] values;
    final EditPanels.EditListener callback;
    final int index;

    ApplyRunnable(TextElement target, int[] values, EditPanels.EditListener callback, int index) {
        this.target = target;
        this.values = values;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void run() {
        target.setBackgroundRoundCorners(values[0]);

        try {
            callback.onValueChangedAt(target, index);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
