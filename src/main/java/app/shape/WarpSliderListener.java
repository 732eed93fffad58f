/*
 * Writes slider progress into one warp setting chosen by index, using the same mapping as
 * showSlider: 0 is offset, 1 is length, any other value is spacing. A redraw follows each change.
 */
package app.shape;

import lib.ui.widget.LSlider;

class WarpSliderListener implements LSlider.ChangeListener {
    final WarpPanel.WarpOptionsPanel owner;
    final int index;

    WarpSliderListener(WarpPanel.WarpOptionsPanel warpOptionsPanel, int index) {
        this.owner = warpOptionsPanel;
        this.index = index;
    }

    @Override
    public void onValueChanged(LSlider slider, int progress, boolean fromUser) {

        int sliderType = this.index;
        if (sliderType == 0) {
            this.owner.editor.getWarp().setOffset(progress);
        } else if (sliderType == 1) {
            this.owner.editor.getWarp().setLength(progress);
        } else {
            this.owner.editor.getWarp().setSpacing(progress);
        }

        this.owner.editor.postInvalidate();
    }

    @Override
    public String formatValue(int value) {
        // Shows values as percentages; 150 becomes "150%".
        return value + "%";
    }

    @Override
    public void onStartTracking(LSlider slider) {

    }

    @Override
    public void onStopTracking(LSlider slider) {

    }
}
