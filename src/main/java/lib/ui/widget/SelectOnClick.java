/*
 * On click, adds the picker's current colors and positions as a gradient, and switches the tab bar
 * to item 1 only if addGradient reports success.
 */
package lib.ui.widget;

import android.view.View;

class SelectOnClick implements View.OnClickListener {

    final GradientPicker owner;
    final LTabBar tabBar;

    SelectOnClick(GradientPicker owner, LTabBar tabBar) {
        this.owner = owner;
        this.tabBar = tabBar;
    }

    @Override
    public void onClick(View v) {
        if (owner.addGradient(owner.picker.getColors(), owner.picker.getPositions())) {
            tabBar.setSelectedItem(1);
        }
    }
}
