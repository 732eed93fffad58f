/*
 * Deferred scroll for a grid layout manager that reads the visible range at the moment it runs.
 */
package app.activity;

class ScrollRunnable implements Runnable {
    final int position;
    final AboutGridLayoutManager owner;

    ScrollRunnable(AboutGridLayoutManager aboutGridLayoutManager, int i) {
        this.owner = aboutGridLayoutManager;
        this.position = i;
    }

    @Override
    public void run() {
        // For example, position 20 with items 5 to 14 visible, which is 10 items, scrolls to 15;
        // small positions clamp to 0.
        int firstVisibleIndex = this.owner.findFirstVisibleItemPosition();
        int lastIndex = this.owner.findLastVisibleItemPosition();
        // Scroll so that the position ends up centred among the visible items.
        this.owner.scrollToPositionWithOffset(Math.max(this.position - (lastIndex - firstVisibleIndex + 1) / 2, 0), 0);
    }
}
