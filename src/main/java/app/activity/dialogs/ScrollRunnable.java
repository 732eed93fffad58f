/*
 * Posted by ReloadRunnable to scroll the reloaded list toward the selected entry's index.
 */
package app.activity.dialogs;

class ScrollRunnable implements Runnable {
    final ReloadRunnable owner;
    final int position;

    ScrollRunnable(ReloadRunnable owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        int firstVisible = owner.owner.listView.getFirstVisiblePosition();
        int lastVisible = owner.owner.listView.getLastVisiblePosition();
        int visibleCount = Math.max(lastVisible - firstVisible, 0);
        // With first 0 and last 4, visibleCount is 4, so position 10 selects 7 and positions 3 and
        // below select 0.
        int targetPosition = Math.max(position - visibleCount + 1, 0);
        owner.owner.listView.setSelection(targetPosition);
    }
}
