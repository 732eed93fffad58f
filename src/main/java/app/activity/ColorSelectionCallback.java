package app.activity;

class ColorSelectionCallback implements OptionDialog.SliderListener {
    final OptionDialog.SliderValue[] colors;
    final ColorPickerClickListener4 listener;

    ColorSelectionCallback(ColorPickerClickListener4 colorPickerClickListener4, OptionDialog.SliderValue[] sliderValueArr) {
        this.listener = colorPickerClickListener4;
        this.colors = sliderValueArr;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onHandleSelected(int i) {
        // Only the first slider value is used. The hardness updates on every change, and onReset does
        // nothing more.
        this.listener.shapeView.setHardness(this.colors[0].hardness);
    }
}
