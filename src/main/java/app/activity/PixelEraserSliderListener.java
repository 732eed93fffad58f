package app.activity;

import lib.ui.widget.LSlider;

/**
 * Sets the photo view's pixel eraser size to each new slider value and labels values in pixels.
 * Tracking start and stop need no action.
 */
class PixelEraserSliderListener implements LSlider.ChangeListener {
    final PixelToolPanel editor;

    PixelEraserSliderListener(PixelToolPanel editor) {
        this.editor = editor;
    }

    @Override
    
    public void onValueChanged(LSlider slider, int value, boolean userTouch) {
        editor.getPhotoView().setPixelEraserSize(value);
    }

    @Override
    
    public String formatValue(int value) {
        // For example, 12 shows as "12px".
        return value + "px";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
