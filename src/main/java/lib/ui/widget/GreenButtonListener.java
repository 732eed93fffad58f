package lib.ui.widget;

/**
 * Steps the green slider from its - and + buttons.
 */
class GreenButtonListener implements LRangeButton.OnEventListener {

    final RgbPicker owner;

    GreenButtonListener(RgbPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onStep(LRangeButton button, int steps) {
        owner.greenSlider.step(steps);
    }
}
