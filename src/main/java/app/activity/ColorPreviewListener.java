/*
 * Same picker wiring as the fill editor but aimed at the shape's stroke: picking hides the popup
 * and signals a slider gesture, ending it reports done and reshows the popup, and each change sets
 * the stroke color and then notifies the listener with the stored index.
 */
package app.activity;

import app.shape.GradientSpec;
import app.shape.ShapeLayer;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.PopupPanel;

final class ColorPreviewListener implements LGraphicColorView.Listener {
    final PopupPanel popup; final EditPanels.EditListener listener; final LGraphicColorView colorView; final ShapeLayer target; final int index;
    ColorPreviewListener(PopupPanel popup, EditPanels.EditListener listener, LGraphicColorView colorView, ShapeLayer target, int index) { this.popup = popup; this.listener = listener; this.colorView = colorView; this.target = target; this.index = index; }
    /**
     * Start and end mirror each other: hide plus slider event on start, done plus show on end, so
     * the popup returns after every completed pick.
     */
    @Override public void onPickStart(LGraphicColorView view) { popup.hide(); listener.onSliderEvent(colorView); }
    @Override public void onPickEnd(LGraphicColorView view) { listener.onDone(); popup.show(); }
    /**
     * Listener failures are caught and printed after the stroke is set, so one bad callback
     * neither undoes the color nor escapes into the picker.
     */
    @Override public void onColorChanged(LGraphicColorView view, GradientSpec spec) { target.setStrokeColor(spec); try { listener.onValueChangedAt(target, index); } catch (Throwable t) { t.printStackTrace(); } }
}
