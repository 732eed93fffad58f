/*
 * Slider listener that sends every value, whether from the user or from code, to the photo view as
 * the resize-fit vertical offset, and shows values with a percent sign. Starting and stopping
 * tracking do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

class OffsetSliderListener implements LSlider.ChangeListener {
    final ResizeFitTool owner;

    OffsetSliderListener(ResizeFitTool owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        owner.getPhotoView().setResizeFitOffsetY(value);
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int progress) {
        return progress + "%";
    }
}
