/*
 * Slider listener for zoom: starting to track begins a zoom on the photo view, value changes made
 * by the user set the zoom, and stopping dismisses the popup and finishes the zoom. Values are
 * shown with a percent sign.
 */
package app.activity;

import lib.ui.widget.LSlider;

class ZoomSliderListener implements LSlider.ChangeListener {
    final ZoomToolbar owner;
    final lib.ui.widget.PopupPanel popup;

    ZoomSliderListener(ZoomToolbar owner, lib.ui.widget.PopupPanel popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        // Value changes made from code are ignored, so setting the slider from code does not zoom.
        if (!fromUser) return;
        owner.setZoom(value);
    }

    @Override
    public void onStopTracking(LSlider slider) {
        this.popup.dismiss();
        owner.photoView.finishZoom();
    }

    @Override
    public void onStartTracking(LSlider slider) {
        owner.photoView.startZoom(null);
    }

    @Override
    public String formatValue(int value) {
        return value + "%";
    }
}
