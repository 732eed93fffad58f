/*
 * Forwards every slider value to the preview's stroke scale, including values during a drag, since
 * the finish flag is ignored. Tracking events do nothing, and values display as percentages, so
 * 150 becomes "150%".
 */
package app.activity;

final class SliderListener implements lib.ui.widget.LSlider.ChangeListener {
    final MaskPreviewView owner;

    SliderListener(MaskPreviewView owner) {
        this.owner = owner;
    }

    @Override
    public void onStartTracking(lib.ui.widget.LSlider slider) {
    }

    @Override
    public void onStopTracking(lib.ui.widget.LSlider slider) {
    }

    @Override
    public void onValueChanged(lib.ui.widget.LSlider slider, int v, boolean finish) {
        owner.setStrokeScale(v);
    }

    @Override
    public String formatValue(int v) {
        return v + "%";
    }
}
