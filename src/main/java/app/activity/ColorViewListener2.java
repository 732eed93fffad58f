/*
 * Connects a graphic color picker to an outline layer being edited. While the user picks a color,
 * the popup is hidden and the edit listener is told a slider-style edit has begun. Each chosen
 * fill is written to the layer and reported with the layer's index. The popup comes back when the
 * pick ends.
 */
package app.activity;

import app.shape.GradientSpec;
import app.shape.OutlineLayer;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.PopupPanel;

final class ColorViewListener2 implements LGraphicColorView.Listener {
    final PopupPanel dialog;
    final EditPanels.EditListener callback;
    final LGraphicColorView view;
    final OutlineLayer color;
    final int index;

    ColorViewListener2(PopupPanel popup, EditPanels.EditListener editListener, LGraphicColorView lGraphicColorView, OutlineLayer outlineLayer, int i) {
        this.dialog = popup;
        this.callback = editListener;
        this.view = lGraphicColorView;
        this.color = outlineLayer;
        this.index = i;
    }

    @Override
    public void onPickStart(LGraphicColorView view) {
        // Hiding the popup here pairs with show() in onPickEnd, so the popup stays hidden only for
        // the length of one pick.
        this.dialog.dismiss();
        this.callback.onSliderEvent(this.view);
    }

    @Override
    public void onPickEnd(LGraphicColorView view) {
        // onDone is sent before the popup reappears, which closes the edit that onSliderEvent
        // opened.
        this.callback.onDone();
        this.dialog.show();
    }

    @Override
    public void onColorChanged(LGraphicColorView lGraphicColorView, GradientSpec fill) {
        this.color.setFill(fill);
        // Errors from the callback are printed and swallowed, so the fill already set on the layer
        // stays even if notifying fails.
        try {
            this.callback.onValueChangedAt(this.color, this.index);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
