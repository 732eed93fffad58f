/*
 * Scrolls the layer list so that the stored position becomes visible, and does nothing if it
 * already is.
 */
package app.activity;

class ScrollToPositionTask implements Runnable {
    final LayerView owner;
    final int position;

    ScrollToPositionTask(LayerView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    // Scrolls the list just enough to bring the position into view.
    @Override
    public void run() {
        if (this.position < this.owner.listView.getFirstVisiblePosition()) {
            this.owner.listView.setSelection(this.position);
        } else if (this.position > this.owner.listView.getLastVisiblePosition()) {
            // This sets a first row that shows the position near the bottom. Example: rows 10 to
            // 19 visible and position 25 gives 10 + 25 - 19 + 1 = 17, which shows rows 17 to 26.
            this.owner.listView.setSelection((this.owner.listView.getFirstVisiblePosition() + this.position) - this.owner.listView.getLastVisiblePosition() + 1);
        }
    }
}
