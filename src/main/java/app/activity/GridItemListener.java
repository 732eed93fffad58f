package app.activity;

import lib.ui.widget.PopupPanel;

class GridItemListener implements PopupPanel.ItemListener {
    final HomeActivity owner;

    GridItemListener(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupPanel gridView, int position) {
        // The menu action runs at once only when no save confirmation is shown for it.
        if (!owner.confirmSave(position)) {
            owner.handleMenuAction(position);
        }
    }
}
