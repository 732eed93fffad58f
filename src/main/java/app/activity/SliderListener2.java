package app.activity;

import lib.ui.widget.LSlider;

/**
 * The value is applied only when the finger lifts. Intermediate progress and value text are
 * ignored.
 */
class SliderListener2 implements LSlider.OnSliderChangeListener {
    @Override
    public void onStartTrackingTouch(LSlider v) {

    }

    @Override
    public void onProgressChanged(LSlider v, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(LSlider v) {
        editor.getPhotoView().applyValue(v.getProgress(), true);
    }

    @Override
    public String getValueText(int v) {
        return null;
    }

    final CutoutPanel editor;
    SliderListener2(CutoutPanel editor) {
        this.editor = editor;
    }
}
