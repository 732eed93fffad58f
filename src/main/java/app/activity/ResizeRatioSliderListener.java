/*
 * Slider listener that resizes the photo by ratio during user drags, with the drag wrapped in
 * begin and end interaction calls. Each label computes the pixel size for its value into the
 * owner's shared ratioResult array, so 50 with 800 by 600 gives "50% - 800 x 600".
 */
package app.activity;

import lib.ui.widget.LSlider;

class ResizeRatioSliderListener implements LSlider.ChangeListener {
    final ResizePanel owner;

    ResizeRatioSliderListener(ResizePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onStartTracking(LSlider seekBar) {
        this.owner.getPhotoView().beginInteraction(null);
    }

    @Override
    public void onStopTracking(LSlider seekBar) {
        this.owner.getPhotoView().endInteraction();
    }

    @Override
    public void onValueChanged(LSlider seekBar, int progress, boolean fromUser) {
        // Progress set by code is ignored, so only user moves resize.
        if (fromUser) {
            this.owner.getPhotoView().setResizeByRatio(progress);
        }
    }

    @Override
    public String formatValue(int value) {
        this.owner.getPhotoView().computeSizeForRatio(value, this.owner.ratioResult);
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        sb.append("%");
        sb.append(" - ");
        sb.append(this.owner.ratioResult[0]);
        sb.append(" x ");
        sb.append(this.owner.ratioResult[1]);
        return sb.toString();
    }
}
