/*
 * Click listener that keeps its PixelToolPanel and asks it to show the color picker on every
 * click.
 */
package app.activity;

import android.view.View;

/**
 * Opens the pixel tool's color picker.
 */
class PixelColorClickListener implements View.OnClickListener {
    final PixelToolPanel owner;

    PixelColorClickListener(PixelToolPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showColorPicker();
    }
}
