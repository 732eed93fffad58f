package app.activity;

/**
 * The filter tools' apply action: the effect controller commits the filter to the photo.
 */
class RefreshRunnable2 implements Runnable {

    final FilterPanel2 owner;

    RefreshRunnable2(final FilterPanel2 filterPanel) {
        this.owner = filterPanel;
    }

    @Override
    public void run() {
        owner.effectController.clearFilter();
    }
}
