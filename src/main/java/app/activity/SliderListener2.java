/*
 * Slider listener for the cutout tolerance. Only the end of a drag applies the slider's value to
 * the photo view, so moves during the drag do no work.
 */
package app.activity;

import lib.ui.widget.LSlider;

class SliderListener2 implements LSlider.ChangeListener {
    @Override
    public void onStartTracking(LSlider v) {

    }

    @Override
    public void onValueChanged(LSlider v, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTracking(LSlider v) {
        editor.getPhotoView().setCutoutTolerance(v.getProgress(), true);
    }

    @Override
    public String formatValue(int v) {
        return null;
    }

    final CutoutEditor editor;
    SliderListener2(CutoutEditor editor) {
        this.editor = editor;
    }
}
