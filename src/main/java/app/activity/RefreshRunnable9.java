/*
 * When run, hides the DrawingPanel's overlay with true, then refreshes it with null.
 */
package app.activity;

class RefreshRunnable9 implements Runnable {
    final DrawingPanel target;

    RefreshRunnable9(DrawingPanel drawingPanel) {
        target = drawingPanel;
    }

    @Override
    public void run() {
        target.hideOverlayPanel(true);
        target.refresh(null);
    }
}
