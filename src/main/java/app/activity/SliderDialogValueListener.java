package app.activity;

import app.activity.dialogs.SliderDialog;

/**
 * Exposes the cutout tool's tolerance slider to SliderDialog; a typed value is set on the slider
 * and applied like a slide.
 */
class SliderDialogValueListener implements SliderDialog.Source {
    final SliderDialogClickListener listener;

    SliderDialogValueListener(SliderDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMin() {
        return listener.slider.getMin();
    }

    @Override
    public int getValue() {
        return listener.slider.getProgress();
    }

    @Override
    public int getMax() {
        return listener.slider.getMax();
    }

    @Override
    public String formatParameter(int value) {
        return "" + value;
    }

    @Override
    public int getParameterValue() {
        return listener.slider.getProgress();
    }

    @Override
    public void setProgress(int value) {
        listener.slider.setProgress(value);
        listener.panel.getPhotoView().setCutoutTolerance(value, true);
    }
}
