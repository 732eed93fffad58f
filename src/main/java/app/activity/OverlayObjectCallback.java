package app.activity;

import app.shape.EditableItem;
import app.shape.ShapeLayer;
import lib.ui.widget.PopupView;

/**
 * On popup dismissal, only a ShapeLayer overlay is told to end editing; other item types are left
 * as they are.
 */
final class OverlayObjectCallback
implements PopupView.OnDismissListener {
    final EditableItem overlayObject;

    OverlayObjectCallback(EditableItem editableItem) {
        this.overlayObject = editableItem;
    }

    public void onDismiss(PopupView popupView) {
        if (this.overlayObject instanceof ShapeLayer) {
            ((ShapeLayer)this.overlayObject).endEditing();
        }
    }
}
