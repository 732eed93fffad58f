package lib.ui.widget;

/**
 * Passes wheel changes to the picker; hue and saturation are ignored because onPickerChanged reads
 * them back from the panel.
 */
class SvForwarder implements HsvColorPicker.SvPanel.HueSatChangeListener {

    final HsvColorPicker picker;

    SvForwarder(HsvColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onHueSaturationChanged(float hue, float saturation) {
        picker.onPickerChanged();
    }
}
