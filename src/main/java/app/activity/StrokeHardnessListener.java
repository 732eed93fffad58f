package app.activity;

/**
 * Sets the stroke hardness chosen in the shape dialog's stroke style.
 */
class StrokeHardnessListener implements OptionDialog.SliderListener {
    final DialogClickListener2 owner;
    final OptionDialog.SliderValue[] values;

    StrokeHardnessListener(DialogClickListener2 owner, OptionDialog.SliderValue[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onHandleSelected(int handle) {
        owner.source.setStrokeHardness(values[0].hardness);
    }
}
