/*
 * Shape action that, when applied to an item, asks the object panel's photo view to redraw and
 * then passes it the active item to update.
 */
package app.activity;

import app.shape.EditableItem;
import app.shape.ShapeAction;

class ObjectPanelShapeAction extends ShapeAction {
    final ObjectPanel owner;

    ObjectPanelShapeAction(ObjectPanel objectPanel) {
        this.owner = objectPanel;
    }

    @Override
    public void apply(EditableItem activeItem) {
        this.owner.getPhotoView().postInvalidate();
        this.owner.getPhotoView().updateObject(activeItem);
    }
}
