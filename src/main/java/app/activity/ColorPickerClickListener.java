/*
 * Opens the zoom toolbar's color picker for the color code view given at construction, with false
 * as the picker's second argument.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorPickerClickListener
implements View.OnClickListener {
    final LColorCodeView colorView;
    final ZoomToolbar owner;

    ColorPickerClickListener(ZoomToolbar zoomToolbar, LColorCodeView lColorCodeView) {
        this.owner = zoomToolbar;
        this.colorView = lColorCodeView;
    }

    public void onClick(View view) {
        this.owner.showColorPicker(this.colorView, false);
    }
}
