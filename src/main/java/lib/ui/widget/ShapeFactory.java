/*
 * Holds a list and a row position, and when run makes that position the list's selected row.
 */
package lib.ui.widget;

import android.widget.ListView;

/**
 * Scrolls a dialog list to its checked row.
 */
class ShapeFactory implements Runnable {

    private final ListView listView;
    private final int position;

    ShapeFactory(ListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        this.listView.setSelection(this.position);
    }
}
