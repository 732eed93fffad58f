/*
 * Makes the pixel tool panel enter its pixel picker, whichever view was clicked.
 */
package app.activity;

import android.view.View;

class PixelPickerClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final PixelToolPanel panel;

    PixelPickerClickListener(PixelToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        this.panel.enterPixelPicker();
    }
}
