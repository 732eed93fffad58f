/*
 * Drives an AlphaAdjustPanel's preview from a slider. Starting and stopping a drag bracket redraws
 * on previewView, and each value change sets the bitmap alpha and schedules a redraw.
 */
package app.activity;

import lib.ui.widget.LSlider;

class AlphaSliderListener implements LSlider.ChangeListener {
    final AlphaAdjustPanel owner;

    AlphaSliderListener(AlphaAdjustPanel panel) {
        owner = panel;
    }

    @Override
    public void onStartTracking(LSlider slider) {
        owner.previewView.startRedraw();
    }

    @Override
    public void onStopTracking(LSlider slider) {
        owner.previewView.stopRedraw();
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {
        owner.previewView.setBitmapAlpha(progress);
        owner.previewView.scheduleRedraw();
        if (owner.showValue) {
            // The label is rebuilt from title on every change, so the suffix is replaced each time
            // rather than added to.
            owner.titleView.setText(owner.title + " - " + progress);
        }
    }

    @Override
    public String formatValue(int value) {
        return null;
    }
}
