/*
 * Color picker that edits the inner shadow color of its owner's panel and trades places with the
 * owner's parent dialog: showing it hides that dialog, and hiding it shows the dialog again after
 * the callback's onDone.
 */
package app.activity;

import lib.ui.widget.RangeBase;

class ColorPickerPopup2 extends RangeBase {

    final ColorPickerClickListener3 owner;

    ColorPickerPopup2(ColorPickerClickListener3 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getColor() {
        return owner.panel.getInnerShadowColor();
    }

    @Override
    public void onShow() {
        super.onShow();
        this.owner.parentDialog.hide();
        this.owner.callback.onSliderEvent(this);
    }

    @Override
    public void onHide() {
        this.owner.callback.onDone();
        this.owner.parentDialog.show();
        super.onHide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.owner.parentDialog.hide();
    }

    @Override
    public void onColorChanged(int color) {
        this.owner.panel.setInnerShadowColor(color);
        // A throwing callback is only logged, so colorView still receives the new color.
        try {
            this.owner.callback.onValueChangedAt(this.owner.panel, this.owner.selectedIndex);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.owner.colorView.setColor(color);
    }
}
