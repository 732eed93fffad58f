/*
 * Feeds each slider value, live as the slider moves, into the photo view's resize-fit horizontal
 * offset. Values display with a percent sign, and tracking events are ignored.
 */
package app.activity;

import lib.ui.widget.LSlider;

class ResizeSliderListener implements LSlider.ChangeListener {
    final ResizeFitTool owner;

    ResizeSliderListener(ResizeFitTool owner) {
        this.owner = owner;
    }
    
    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        owner.getPhotoView().setResizeFitOffsetX(value);
    }

    @Override
    public String formatValue(int value) {
        return value + "%";
    }
}
