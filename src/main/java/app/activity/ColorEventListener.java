package app.activity;

import app.shape.GradientSpec;
import lib.ui.widget.LGraphicColorView;

/**
 * The text panel's three color views: an open picker is held in pickerDialog while it shows, and
 * a picked color goes to the style and to the preview.
 */
class ColorEventListener implements LGraphicColorView.Listener {
    final TextOptionsPanel owner;

    ColorEventListener(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onPickStart(LGraphicColorView view) {
        owner.onShow();
        owner.pickerDialog = view;
    }

    @Override
    public void onPickEnd(LGraphicColorView view) {
        owner.pickerDialog = null;
        owner.onHide();
    }

    @Override
    public void onColorChanged(LGraphicColorView view, GradientSpec color) {
        if (view == owner.textColorView) {
            owner.style.getTextColor().copyFrom(color);
            owner.preview.setTextGradient(owner.style.getTextColor());
        } else if (view == owner.outlineColorView) {
            owner.style.getOutlineColor().copyFrom(color);
            owner.preview.setOutlineGradient(owner.style.getOutlineColor());
        } else if (view == owner.backgroundColorView) {
            owner.style.getBackgroundColor().copyFrom(color);
            owner.preview.setBackgroundGradient(owner.style.getBackgroundColor());
        }
    }
}
