/*
 * A click moves both shadow sliders to 0.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LSlider;

/**
 * Clears the shape's shadow: distance and blur go to 0 through their sliders.
 */
class SliderResetListener implements View.OnClickListener {
    final ShapeStyleDialog dialog;
    final LSlider distanceSlider;
    final LSlider blurSlider;

    SliderResetListener(ShapeStyleDialog dialog, LSlider distanceSlider, LSlider blurSlider) {
        this.dialog = dialog;
        this.distanceSlider = distanceSlider;
        this.blurSlider = blurSlider;
    }

    @Override
    public void onClick(View view) {
        // The click writes nothing to the shape itself. Any effect on the shape comes through
        // whatever listeners the two sliders have.
        distanceSlider.setProgress(0);
        blurSlider.setProgress(0);
    }
}
