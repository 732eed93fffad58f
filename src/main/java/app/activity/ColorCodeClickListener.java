/*
 * A click opens the toolbar's colour picker for the given colour-code view, with false as the
 * second argument.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorCodeClickListener implements View.OnClickListener {
    final ZoomToolbar owner;
    final LColorCodeView view;
    ColorCodeClickListener(ZoomToolbar owner, LColorCodeView view) {

        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.showColorPicker(view, false);
    }
}
