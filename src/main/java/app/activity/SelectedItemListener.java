package app.activity;

import lib.ui.widget.PopupMenuView;

class SelectedItemListener implements PopupMenuView.Listener {
    final ObjectPanel owner;

    SelectedItemListener(ObjectPanel objectPanel) {
        this.owner = objectPanel;
    }

    /**
     * After any popup action, the currently selected object is refreshed.
     */
    @Override
    public void onAction(PopupMenuView popupMenuView) {
        this.owner.getObjectView().refreshObject(this.owner.getObjectView().getSelectedObject());
    }
}
