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
        return this.owner.state.getShadowColor();
    }

    @Override
    public void onShow() {
        super.onShow();
        this.owner.parent.hide();
        // The handler is set after hide and cleared before show, so it is non-null only
        // between onShow and onHide.
        this.owner.parent.delegate = this;
    }

    @Override
    public void onHide() {
        this.owner.parent.delegate = null;
        this.owner.parent.show();
        super.onHide();
    }

    @Override
    public void setValue(int n) {
        // Updates both the stored state and the swatch so they always match.
        this.owner.state.setShadowColor(n);
        this.owner.colorView.setColor(n);
    }
}
