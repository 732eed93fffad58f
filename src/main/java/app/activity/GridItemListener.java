package app.activity;

import lib.ui.widget.PopupPanel;

class GridItemListener implements PopupPanel.ItemListener {
    final HomeActivity owner;

    GridItemListener(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupPanel gridView, int position) {
        // access$4100 runs only when access$4300 returns false for the same position.
        if (!owner.confirmSave(position)) {
            owner.handleMenuAction(position);
        }
    }
}
