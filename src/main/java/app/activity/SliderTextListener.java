/*
 * Listens to the resize panel's percentage slider and shows the percent and the computed pixel
 * size in a label.
 */
package app.activity;

import android.widget.TextView;

import lib.ui.widget.LSlider;

class SliderTextListener implements LSlider.ChangeListener {
    final ResizePanel owner;
    final TextView label;

    SliderTextListener(ResizePanel owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    public void onValueChanged(LSlider slider, int value, boolean dragging) {
        ResizePanel that = owner;
        // result is the same array as owner.ratioResult, so it is shared with the panel and
        // overwritten on every change.
        int[] result = owner.ratioResult;
        // computeSizeForRatio writes width and height into owner.ratioResult, which is read back below. At
        // 50 % of 1920x1080 the label reads "50% - 960 x 540".
        that.getPhotoView().computeSizeForRatio(value, result);
        StringBuilder sb = (new StringBuilder()).append(value);
        sb.append("%");
        sb.append(" - ");
        sb.append(owner.ratioResult[0]);
        sb.append(" x ");
        sb.append(owner.ratioResult[1]);
        String info = sb.toString();
        label.setText(info);
    }

    /**
     * Supplies the percent alone, without the pixel size; for example, 75 becomes "75%".
     */
    public String formatValue(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        sb.append("%");
        return sb.toString();
    }

    /**
     * Tracking start and stop need no action, because the label already updates on each value
     * change.
     */
    public void onStartTracking(LSlider slider) {}

    public void onStopTracking(LSlider slider) {}
}
