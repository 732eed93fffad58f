/*
 * Scrolls a given ListView toward a position with the same arithmetic as ScrollRunnable, for a
 * PresetManager caller.
 */
package app.activity.dialogs;

import android.widget.ListView;

class ScrollToPositionTask implements Runnable {
    final PresetManager owner;
    final ListView listView;
    final int position;

    ScrollToPositionTask(PresetManager owner, ListView listView, int i) {
        this.owner = owner;
        this.listView = listView;
        this.position = i;
    }

    @Override
    public void run() {
        int firstVisible = this.listView.getFirstVisiblePosition();
        int lastVisible = this.listView.getLastVisiblePosition();
        int visibleCount = Math.max(lastVisible - firstVisible, 0);
        // Example: first 5 and last 12 give visibleCount 7, so position 20 selects 14; the result
        // never goes below 0.
        int targetPosition = Math.max(this.position - visibleCount + 1, 0);
        this.listView.setSelection(targetPosition);
    }
}
