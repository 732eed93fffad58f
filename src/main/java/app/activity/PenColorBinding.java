/*
 * Exposes the owner's backgroundColor field as a RangeBase color. Writes store the value and push
 * it to the listener's color view, so the field and the view match.
 */
package app.activity;

import lib.ui.widget.RangeBase;

class PenColorBinding extends RangeBase {
    final ColorPickerClickListener2 outer;
    PenColorBinding(ColorPickerClickListener2 colorPickerClickListener2) {
        outer = colorPickerClickListener2;
    }

    @Override
    public int getColor() {
        return outer.owner.backgroundColor;
    }

    @Override
    public void setColor(int n) {
        outer.owner.backgroundColor = n;
        outer.colorView.setColor(outer.owner.backgroundColor);
    }
}
