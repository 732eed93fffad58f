package lib.ui.widget;

/**
 * Shows the first preset, where a new one is added.
 */
class ScrollToTop implements Runnable {

    final GradientPicker owner;

    ScrollToTop(GradientPicker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.presetGrid.setSelection(0);
    }
}
