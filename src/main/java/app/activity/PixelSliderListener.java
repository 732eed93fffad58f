/*
 * Slider listener that sets the target shape view's stroke thickness to each value, whether the
 * user or the code moved it, and labels values in pixels, so 4 shows as "4px". Starting and
 * stopping tracking do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

class PixelSliderListener implements LSlider.ChangeListener {
    final ShapeStyleDialog panel;
    final ShapeView pixelTarget;

    PixelSliderListener(ShapeStyleDialog panel, ShapeView pixelTarget) {
        this.panel = panel;
        this.pixelTarget = pixelTarget;
    }

    @Override
    public void onValueChanged(LSlider seekBar, int progress, boolean fromUser) {
        this.pixelTarget.setStrokeThickness(progress);
    }

    @Override
    public String formatValue(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        sb.append("px");
        return sb.toString();
    }

    @Override
    public void onStartTracking(LSlider seekBar) {
    }

    @Override
    public void onStopTracking(LSlider seekBar) {
    }
}
