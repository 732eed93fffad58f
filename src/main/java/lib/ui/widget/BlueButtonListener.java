package lib.ui.widget;

/**
 * Steps the blue slider from its - and + buttons.
 */
class BlueButtonListener implements LRangeButton.OnEventListener {

    final RgbPicker owner;

    BlueButtonListener(RgbPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onStep(LRangeButton button, int steps) {
        owner.blueSlider.step(steps);
    }
}
