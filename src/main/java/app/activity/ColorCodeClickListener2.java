/*
 * Opens the zoom toolbar's color picker for the color-code editor captured at construction,
 * passing true as the second argument on every click.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorCodeClickListener2 implements View.OnClickListener {
    final ZoomToolbar this$0;
    final LColorCodeView val$editor;

    ColorCodeClickListener2(ZoomToolbar zt, LColorCodeView edit) {
        this$0 = zt;
        val$editor = edit;
    }

    @Override
    public void onClick(View v) {
        this$0.showColorPicker(val$editor, true);
    }
}
