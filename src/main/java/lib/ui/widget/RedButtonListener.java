package lib.ui.widget;

/**
 * Steps the red slider from its - and + buttons.
 */
class RedButtonListener implements LRangeButton.OnEventListener {

    final RgbPicker owner;

    RedButtonListener(RgbPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onStep(LRangeButton button, int steps) {
        owner.redSlider.step(steps);
    }
}
