/*
 * Passes slider changes to the picker and ignores the value, since onPickerChanged reads every
 * part back.
 */
package lib.ui.widget;

class HueForwarder implements HsvColorPicker.HueSlider.HueChangeListener {

    final HsvColorPicker picker;

    HueForwarder(HsvColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChanged(float value) {
        picker.onPickerChanged();
    }
}
