package app.activity;

class NullStringRunnable implements Runnable {
    @SuppressWarnings({"FieldCanBeLocal"})
    final ColorLevelPanel panel;

    NullStringRunnable(ColorLevelPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The cast fixes which refresh overload receives the null.
        this.panel.refresh(null);
    }
}
