package app.activity;

import lib.ui.widget.RangeBase;

class ColorPickerHandler extends RangeBase {
    final ColorCodeClickListener4 owner;

    ColorPickerHandler(ColorCodeClickListener4 listener) {
        super();
        this.owner = listener;
    }

    @Override
    public int getValue() {
        return this.owner.state.getColor();
    }

    @Override
    public void onShow() {
        super.onShow();
        this.owner.parent.prepare();
        // The handler is set after prepare and cleared before release, so it is non-null only
        // between onShow and onHide.
        this.owner.parent.handler = this;
    }

    @Override
    public void onHide() {
        this.owner.parent.handler = null;
        this.owner.parent.release();
        super.onHide();
    }

    @Override
    public void setValue(int n) {
        // Updates both the stored state and the swatch so they always match.
        this.owner.state.setColor(n);
        this.owner.colorView.setColor(n);
    }
}
