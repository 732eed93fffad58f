/*
 * Connects a graphic color picker to a shape's fill: dragging hides the popup and tells the edit
 * listener a slider gesture began, finishing reports done and shows the popup again, and each
 * color change is applied to the shape before the listener is told which index changed.
 */
package app.activity;

import app.shape.GradientSpec;
import app.shape.ShapeLayer;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.PopupPanel;

final class ColorEditListener implements LGraphicColorView.Listener {
    final PopupPanel popup; final EditPanels.EditListener listener; final LGraphicColorView colorView; final ShapeLayer target; final int index;
    ColorEditListener(PopupPanel popup, EditPanels.EditListener listener, LGraphicColorView colorView, ShapeLayer target, int index) { this.popup = popup; this.listener = listener; this.colorView = colorView; this.target = target; this.index = index; }
    /**
     * Hiding the popup first keeps it from covering the picker while the user drags.
     */
    @Override public void onPickStart(LGraphicColorView view) { popup.hide(); listener.onSliderEvent(colorView); }
    @Override public void onPickEnd(LGraphicColorView view) { listener.onDone(); popup.show(); }
    /**
     * The fill is set before notifying, so a listener that throws only has its stack trace printed
     * and the new color stays on the shape.
     */
    @Override public void onColorChanged(LGraphicColorView view, GradientSpec spec) { target.setFillColor(spec); try { listener.onValueChangedAt(target, index); } catch (Throwable t) { t.printStackTrace(); } }
}
