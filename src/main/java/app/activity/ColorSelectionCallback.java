package app.activity;

class ColorSelectionCallback implements OptionDialog.SliderListener {
    final OptionDialog.SliderValue[] colors;
    final ColorPickerClickListener4 listener;

    ColorSelectionCallback(ColorPickerClickListener4 colorPickerClickListener4, OptionDialog.SliderValue[] sliderValueArr) {
        this.listener = colorPickerClickListener4;
        this.colors = sliderValueArr;
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onValueChanged(int i) {
        // Only the first slider value is used. The color updates on every change, and onDone does
        // nothing more.
        this.listener.target.setColor(this.colors[0].value);
    }
}
