/*
 * Mirrors edits of an item into the TextOptionsPanel's preview and labels, choosing what to copy
 * by the index passed to onValueChangedAt. It also tracks which color picker is open.
 */
package app.activity;

import app.shape.EditableItem;
import app.shape.TextElement;
import lib.ui.widget.ColorPickerDialog;

class PanelEventListener implements EditPanels.EditListener {
    final TextOptionsPanel outer;
    PanelEventListener(TextOptionsPanel textOptionsPanel) {
        outer = textOptionsPanel;
    }

    @Override
    public void onValueChangedAt(EditableItem h, int n) {
        // Index 9 only refreshes the panel's color views; nothing is copied from the item.
        if (n == 9) {
            TextElement item = (TextElement) h;
            outer.updateColorViews();
        } else if (n == 15) {
            TextElement item = (TextElement) h;
            outer.preview.setTextBlur(item.getTextBlur());
            outer.preview.setOutlineBlur(item.getOutlineBlur());
            outer.preview.setBackgroundBlur(item.getBackgroundBlur());
            outer.updateBlurLabel();
        } else if (n == 17) {
            outer.preview.setShadowDistance(h.getShadowDistance());
            outer.preview.setShadowAngle(h.getShadowAngle());
            outer.preview.setShadowBlur(h.getShadowBlur());
            outer.preview.setShadowColor(h.getShadowColor());
            outer.updateShadowLabel();
        } else if (n == 18) {
            outer.preview.setInnerShadowDistance(h.getInnerShadowDistance());
            outer.preview.setInnerShadowAngle(h.getInnerShadowAngle());
            outer.preview.setInnerShadowBlur(h.getInnerShadowBlur());
            outer.preview.setInnerShadowColor(h.getInnerShadowColor());
            outer.updateInnerShadowLabel();
        }
    }

    @Override
    public void onSliderEvent(ColorPickerDialog widget) {
        outer.onShow();
        outer.pickerDialog = widget;
    }

    @Override
    public void onValueChanged(EditableItem h) {
    }

    @Override
    public void onDone() {
        outer.pickerDialog = null;
        outer.onHide();
    }
}
