package lib.ui.widget;

/**
 * The preset page opens showing the picker's current gradient; leaving it ends delete mode.
 */
class TabChangeListener implements LTabBar.TabListener {

    final GradientPicker owner;

    TabChangeListener(GradientPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int index, String label) {
        if (index == 1) {
            owner.gradientBar.setGradient(owner.picker.getColors(), owner.picker.getPositions());
        } else {
            owner.clearSelection();
        }
    }

    @Override
    public void onTabReselected(int index, String label) {
    }
}
