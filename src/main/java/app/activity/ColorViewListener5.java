package app.activity;

import app.shape.GradientSpec;
import app.shape.TextElement;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.LGraphicColorView;

/**
 * Connects a color view to a text element's background. Start and end of a color drag bracket one edit session.
 */
final class ColorViewListener5 implements LGraphicColorView.Listener {
    final PopupPanel editor;
    final EditPanels.EditListener applyAction;
    final LGraphicColorView colorView;
    final TextElement colorState;
    final int index;
    ColorViewListener5(PopupPanel editor, EditPanels.EditListener applyAction, LGraphicColorView view, TextElement colorState, int index) {
        this.editor = editor;
        this.applyAction = applyAction;
        this.colorView = view;
        this.colorState = colorState;
        this.index = index;
    }

    @Override
    public void onPickStart(LGraphicColorView view) {
        // The panel is hidden before the first change notice and shown again after onDone, so the
        // whole drag happens with it out of the way.
        this.editor.hide();
        this.applyAction.onSliderEvent(this.colorView);
    }

    @Override
    public void onPickEnd(LGraphicColorView view) {
        this.applyAction.onDone();
        this.editor.show();
    }

    @Override
    public void onColorChanged(LGraphicColorView view, GradientSpec color) {
        this.colorState.setBackgroundColor(color);
        // A Throwable from the callback is printed and not rethrown, so color changes keep being
        // delivered.
        try {
            this.applyAction.onValueChangedAt(this.colorState, this.index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
