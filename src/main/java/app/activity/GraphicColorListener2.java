/*
 * Connects a graphic color picker to a shape style dialog. While a pick runs, the dialog is hidden
 * and records the picker as its delegate; afterwards it clears the delegate and shows again. Each
 * color change sets the target's stroke.
 */
package app.activity;

import app.shape.GradientSpec;
import lib.ui.widget.LGraphicColorView;

class GraphicColorListener2 implements LGraphicColorView.Listener {
    @Override
    public void onPickStart(LGraphicColorView v) {
        owner.hide();
        owner.delegate = v;
    }

    @Override
    public void onPickEnd(LGraphicColorView v) {
        owner.delegate = null;
        owner.show();
    }

    @Override
    public void onColorChanged(LGraphicColorView v, GradientSpec layer) {
        target.setStrokeColor(layer);
    }

    final ShapeStyleDialog owner;
    final ShapeView target;
    GraphicColorListener2(ShapeStyleDialog owner, ShapeView target) {
        this.owner = owner;
        this.target = target;
    }
}
