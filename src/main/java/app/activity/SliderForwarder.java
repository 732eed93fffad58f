/*
 * Sends each slider progress value straight to the mask preview's fill alpha, both during and
 * after tracking. formatValue returns null, and the start and stop tracking callbacks do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

final class SliderForwarder implements LSlider.ChangeListener {
    final MaskPreviewView previewView;

    SliderForwarder(MaskPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean tracking) {
        this.previewView.setFillAlpha(progress);
    }

    @Override
    public String formatValue(int progress) {
        return null;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
