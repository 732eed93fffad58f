package app.activity;

/**
 * A posted task that only refreshes the panel's effect controller.
 */
class RefreshRunnable2 implements Runnable {

    final FilterPanel2 owner;

    RefreshRunnable2(final FilterPanel2 filterPanel) {
        this.owner = filterPanel;
    }

    @Override
    public void run() {
        owner.effectController.refresh();
    }
}
