/*
 * Runnable that scrolls a list so the stored position lands near the middle of the visible rows.
 */
package app.activity;

import android.widget.ListView;

final class ScrollToPositionTask2 implements Runnable {
    final ListView listView;
    final int position;
    ScrollToPositionTask2(ListView v, int pos) {
        listView = v;
        position = pos;
    }

    @Override
    public void run() {
        // Example: with rows 10 to 20 visible the offset is 5, so position 30 selects row 25.
        // Position 3 would give -2, which clamps to 0.
        int offset = Math.max((listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) / 2, 0);
        listView.setSelection(Math.max(position - offset, 0));
    }
}
