/*
 * Runnable that applies a chosen point count: it sets the count on the curve, requests a redraw of
 * the bound view, and selects the preset button whose value matches.
 */
package app.activity;

import android.view.View;

import app.shape.PolygonCurve;

class SelectionUpdater implements Runnable {
    final int[] buttonIndexes;
    /**
     * buttons has one more entry than buttonIndexes; the extra last one stands for a value outside
     * the presets.
     */
    final View[] buttons;
    final PolygonCurve sourceView;
    final View boundView;
    final ControlsHost activity;
    /**
     * A one-element holder that is read when run executes, so the last value stored before then is
     * used.
     */
    final int[] selectedIndexes;

    SelectionUpdater(ControlsHost activity, int[] selectedIndexes, PolygonCurve sourceView, View boundView, int[] buttonIndexes, View[] buttons) {
        this.activity = activity;
        this.selectedIndexes = selectedIndexes;
        this.sourceView = sourceView;
        this.boundView = boundView;
        this.buttonIndexes = buttonIndexes;
        this.buttons = buttons;
    }

    @Override
    public void run() {
        boolean letEmpty;
        int selected = this.selectedIndexes[0];
        this.sourceView.setPointCount(selected);
        // postInvalidate can be called from any thread.
        this.boundView.postInvalidate();
        letEmpty = false;
        int i;
        // Example: with buttonIndexes {3, 4, 6} and a selection of 5, all three are cleared and
        // only the last button is selected.
        for (i = 0; i < this.buttonIndexes.length; i++) {
            if (this.buttonIndexes[i] == selected) {
                this.buttons[i].setSelected(true);
                letEmpty = true;
            } else {
                this.buttons[i].setSelected(false);
            }
        }
        // The extra last button is selected when no preset matches.
        this.buttons[this.buttonIndexes.length].setSelected(!letEmpty);
    }
}
