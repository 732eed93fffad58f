/*
 * Handles three dialog buttons for a shape's perspective. Button 0 backs it up, copies it to the
 * target if there is one, and closes. Button 1 restores it and asks for a redraw, keeping the
 * dialog open. Button 2 only closes, and other values do nothing.
 */
package app.shape;

import lib.ui.widget.DialogBuilder;

final class ShapeActionListener implements DialogBuilder.ButtonClickListener {
    final EditableItem shape;
    final CropView view;
    final EditableItem target;

    ShapeActionListener(EditableItem shape, CropView view, EditableItem target) {
        this.shape = shape;
        this.view = view;
        this.target = target;
    }

    @Override // lib.ui.widget.DialogBuilder.ButtonClickListener
    public void onButtonClick(DialogBuilder which, int button) {
        if (button == 2) {
            which.dismissDialog();
        } else if (button == 1) {
            this.shape.getPerspective().restore();
            this.view.postInvalidate();
        } else if (button == 0) {
            this.shape.getPerspective().backup();
            if (this.target != null) {
                this.target.getPerspective().copyFrom(this.shape.getPerspective());
            }
            which.dismissDialog();
        }
    }
}
