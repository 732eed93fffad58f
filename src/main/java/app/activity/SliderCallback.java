/*
 * Connects one adjuster slider to its panel. A drag is wrapped in beginPreview and endPreview on
 * the photo view, and each value change applies color tuning for this adjuster's index.
 */
package app.activity;

import lib.ui.widget.LSlider;

class SliderCallback implements LSlider.ChangeListener {
    final AdjusterPanel owner;
    final AdjusterPanel.Adjuster item;

    SliderCallback(AdjusterPanel owner, AdjusterPanel.Adjuster item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onStartTracking(LSlider slider) {
        this.owner.getPhotoView().beginPreview(null);
    }

    @Override
    public void onStopTracking(LSlider slider) {
        this.owner.getPhotoView().endPreview();
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        this.owner.applyColorTuning(this.item.index, value);
    }

    @Override
    public String formatValue(int value) {
        // Adds a plus sign only to positive values: 5 shows "+5", 0 shows "0" and -3 shows "-3",
        // since negatives already carry their sign.
        return (value > 0 ? "+" : "") + value;
    }
}
