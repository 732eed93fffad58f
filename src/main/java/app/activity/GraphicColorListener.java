/*
 * Connects an LGraphicColorView inside a popup to an edit listener. While a color is being picked,
 * the popup is hidden and the listener gets the view. When the color changes, the gradient is set
 * as the ImageItem's background and reported with the stored index.
 */
package app.activity;

import app.shape.GradientSpec;
import app.shape.ImageItem;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.PopupPanel;

final class GraphicColorListener implements LGraphicColorView.Listener {
    final PopupPanel dialog;
    final EditPanels.EditListener listener;
    final LGraphicColorView colorView;
    final ImageItem colorValue;
    final int index;
    GraphicColorListener(PopupPanel dialog, EditPanels.EditListener listener, LGraphicColorView view, ImageItem imageItem, int i) {
        this.dialog = dialog;
        this.listener = listener;
        colorView = view;
        colorValue = imageItem;
        index = i;
    }

    @Override
    public void onPickStart(LGraphicColorView graphicColorView) {
        // Hides the popup before handing the picker to the listener. onPickEnd undoes both steps in
        // reverse order.
        this.dialog.hide();
        this.listener.onSliderEvent(this.colorView);
    }

    @Override
    public void onPickEnd(LGraphicColorView graphicColorView) {
        this.listener.onDone();
        this.dialog.show();
    }

    @Override
    public void onColorChanged(LGraphicColorView view, GradientSpec spec) {
        // The background is set before notifying, so it stays applied even if the listener throws.
        colorValue.setBackground(spec);
        try {
            listener.onValueChangedAt(colorValue, index);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
