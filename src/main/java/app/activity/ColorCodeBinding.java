/*
 * Adapts an LColorCodeView to RangeBase: getColor and setColor go straight to the view, and this
 * class keeps no color of its own.
 */
package app.activity;

import lib.ui.widget.LColorCodeView;
import lib.ui.widget.RangeBase;

class ColorCodeBinding extends RangeBase {
    final ZoomToolbar outer;
    final LColorCodeView colorView;
    ColorCodeBinding(ZoomToolbar zoomToolbar, LColorCodeView view) {
        outer = zoomToolbar;
        colorView = view;
    }

    @Override
    public int getColor() {
        return colorView.getColor();
    }

    @Override
    public void setColor(int color) {
        colorView.setColor(color);
    }
}
