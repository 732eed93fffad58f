/*
 * Pushes the three slider values to the selected brush preview and records the size slider's value
 * for that selection.
 */
package app.activity;

import lib.ui.widget.LSlider;

class CurveSliderListener implements LSlider.ChangeListener {
    final OptionDialog owner;

    CurveSliderListener(OptionDialog owner) {
        this.owner = owner;
    }

    public void onValueChanged(LSlider slider, int value, boolean dragging) {
        // The preview and the stored row are chosen by owner.selectedIndex on every change, so
        // they follow the current selection.
        OptionDialog.BrushPreviewView curve = owner.previews[owner.selectedIndex];
        LSlider bal = owner.sizeSlider;
        LSlider sat = owner.hardnessSlider;
        LSlider in = owner.opacitySlider;
        int balance = bal.getProgress();
        int saturation = sat.getProgress();
        int input = in.getProgress();
        curve.applyParameters(balance, saturation, input);
        // Only column 0 of the selected row is written here, from the size slider. The other two
        // values reach the preview only.
        owner.values[owner.selectedIndex][0] = owner.sizeSlider.getProgress();
    }

    public String formatValue(int value) {
        return null;
    }

    public void onStartTracking(LSlider slider) {

    }

    public void onStopTracking(LSlider slider) {

    }
}
