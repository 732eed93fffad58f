/*
 * Popup item listener that applies the chosen action to the photo view's currently selected
 * object, doing nothing when no object is selected.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.PopupPanel;

class SelectedObjectListener implements PopupPanel.ItemListener {
    final ObjectPanel owner;
    SelectedObjectListener(ObjectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupPanel popup, int actionId) {
        // The selection is looked up at click time, so the action hits whatever is selected when
        // the item is chosen.
        EditableItem layer = owner.getPhotoView().getSelectedObject();
        // With no selection the action id is dropped silently.
        if (layer != null) {
            owner.applyAction(layer, actionId);
        }
    }
}
