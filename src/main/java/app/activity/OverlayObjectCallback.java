/*
 * When the edit popup closes, ends editing on the overlay item if it is a ShapeLayer; any other
 * item type, or null, is left alone.
 */
package app.activity;

import app.shape.EditableItem;
import app.shape.ShapeLayer;
import lib.ui.widget.PopupPanel;

final class OverlayObjectCallback
implements PopupPanel.OnDismissListener {
    final EditableItem overlayObject;

    OverlayObjectCallback(EditableItem editableItem) {
        this.overlayObject = editableItem;
    }

    public void onDismiss(PopupPanel popupView) {
        if (this.overlayObject instanceof ShapeLayer) {
            ((ShapeLayer)this.overlayObject).onEditEnd();
        }
    }
}
