/*
 * Scrolls the grid to the position in the static TextDialogs.scrollToEnd, read at the moment run
 * executes.
 */
package app.activity;

import android.widget.GridView;

final class SelectionRunnable implements Runnable {
    final GridView gridView;

    SelectionRunnable(GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        this.gridView.setSelection(TextDialogs.scrollToEnd);
    }
}
