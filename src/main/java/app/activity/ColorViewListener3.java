/*
 * Forwards a colour view's pick events to a ShapeStyleDialog. While a pick runs, the dialog is
 * hidden and records the view as its delegate; afterwards it clears the delegate and reappears.
 * Each colour change sets the shape view's fill.
 */
package app.activity;

import app.shape.GradientSpec;
import lib.ui.widget.LGraphicColorView;

class ColorViewListener3 implements LGraphicColorView.Listener {
    final ShapeStyleDialog owner;
    final ShapeView host;
    ColorViewListener3(ShapeStyleDialog o, ShapeView h) { owner=o; host=h; }
    @Override
    public void onPickStart(LGraphicColorView v) { owner.hide(); owner.delegate = v; }
    @Override
    public void onPickEnd(LGraphicColorView v) { owner.delegate = null; owner.show(); }
    @Override
    public void onColorChanged(LGraphicColorView v, GradientSpec spec) { host.setFillColor(spec); }
}
