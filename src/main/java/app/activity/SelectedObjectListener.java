package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.Popup;

/**
 * Applies the action to the selected object. Does nothing when no object is selected.
 */
class SelectedObjectListener implements Popup.ItemListener {
    final ObjectPanel owner;
    SelectedObjectListener(ObjectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(Popup popup, int actionId) {
        EditableItem layer = owner.getPhotoView().getSelectedObject();
        if (layer != null) {
            owner.applyAction(layer, actionId);
        }
    }
}
