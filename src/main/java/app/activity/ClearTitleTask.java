/*
 * Runnable that calls refresh(null) on the panel it was given, whenever it runs.
 */
package app.activity;

class ClearTitleTask implements Runnable {
    final CorrectionFilterPanel panel;

    ClearTitleTask(CorrectionFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.refresh(null);
    }
}
