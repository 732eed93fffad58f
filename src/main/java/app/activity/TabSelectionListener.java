package app.activity;

import lib.ui.widget.LTabBar;

class TabSelectionListener implements LTabBar.TabListener {
    final OptionDialog owner;

    TabSelectionListener(OptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTabReselected(int index, String label) {
    }

    @Override
    public void onTabSelected(int index, String label) {
        // The tab index indexes tabIndices directly, so tab order must match the tabIndices order.
        owner.selectedIndex = owner.tabIndices[index];
        owner.refreshControls();
    }
}
