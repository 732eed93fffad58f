/*
 * Opens the zoom toolbar's color picker for the clicked view, passing false; the view must be an
 * LColorCodeView or the cast throws.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorCodeClickListener3 implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final ZoomToolbar toolbar;

    ColorCodeClickListener3(ZoomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        this.toolbar.showColorPicker((LColorCodeView) v, false);
    }
}
