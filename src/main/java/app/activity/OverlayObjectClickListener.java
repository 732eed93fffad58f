/*
 * Opens the editor that matches the type of the photo view's current overlay object: a ShapeLayer
 * goes to startOverlayEdit and a StringStackLayer to startShapeEdit.
 */
package app.activity;

import android.view.View;

import app.shape.EditableItem;
import app.shape.ShapeLayer;
import app.shape.StringStackLayer;

class OverlayObjectClickListener
implements View.OnClickListener {
    final DrawingPanel owner;

    OverlayObjectClickListener(DrawingPanel drawingPanel) {
        this.owner = drawingPanel;
    }

    public void onClick(View view) {
        EditableItem editableItem = this.owner.getPhotoView().getOverlayObject();
        if (editableItem instanceof ShapeLayer) {
            this.owner.startOverlayEdit((ShapeLayer)editableItem);
            return;
        }
        // A null or other-typed overlay object fails both instanceof checks, so the click does
        // nothing.
        if (editableItem instanceof StringStackLayer) {
            this.owner.startShapeEdit((StringStackLayer)editableItem);
            return;
        }
    }
}
