/*
 * Popup item handler that ignores which item was picked and refreshes the photo view's currently
 * selected object.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class SelectedItemListener implements PopupPanel.ItemListener {
    final ObjectPanel owner;

    SelectedItemListener(ObjectPanel objectPanel) {
        this.owner = objectPanel;
    }

    @Override
    public void onItemSelected(PopupPanel popupMenuView, int id) {
        this.owner.getPhotoView().refreshObject(this.owner.getPhotoView().getSelectedObject());
    }
}
