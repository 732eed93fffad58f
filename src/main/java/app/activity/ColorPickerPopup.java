package app.activity;

import lib.ui.widget.RangeBase;

/**
 * Popup that edits the owner's layer color. The owner's menu is hidden while the popup shows.
 */
class ColorPickerPopup extends RangeBase {
    final ColorMenuClickListener owner;

    ColorPickerPopup(ColorMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public int getValue() {
        return this.owner.layer.getShadowColor();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Hides the menu, then starts the edit. onHide undoes both in reverse order.
        this.owner.menu.hide();
        this.owner.item.onSliderEvent(this);
    }

    @Override
    public void onHide() {
        this.owner.item.onDone();
        this.owner.menu.show();
        super.onHide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.owner.menu.hide();
    }

    @Override
    public void setValue(int value) {

        // The layer takes the color first, so onValueChangedAt sees it. Its errors are logged, and
        // the swatch still updates.
        this.owner.layer.setShadowColor(value);

        try {
            this.owner.item.onValueChangedAt(this.owner.layer, this.owner.index);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        this.owner.colorView.setColor(value);
    }
}
