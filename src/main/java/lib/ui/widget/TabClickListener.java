/*
 * Handles a tab click by finding the clicked view's index in tabBar.tabViews. When that index
 * differs from the current selection, it either selects the tab or reports a reselect.
 */
package lib.ui.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final LTabBar tabBar;

    TabClickListener(LTabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public void onClick(View view) {

        // A view not found in tabViews leaves pos at 0, so the click counts as a click on the
        // first tab.
        int pos = 0;
        for (int i = 0; i < tabBar.tabViews.length; ++i) {
            if (tabBar.tabViews[i] == view) {
                pos = i;
            }
        }

        if (tabBar.selectedIndex != pos) {

            // Indices below tabCount are real tabs: they become the selection, update each view's
            // selected state and notify onTabSelected.
            if (pos < tabBar.tabCount) {
                tabBar.selectedIndex = pos;

                // Without a ViewPager the indicator is moved here at once, with offset 0.
                if (tabBar.viewPager == null) {
                    tabBar.setIndicatorPosition(tabBar.selectedIndex, 0);
                }

                if (tabBar.tabViews != null) {
                    for (int i = 0; i < tabBar.tabCount; ++i) {
                        tabBar.tabViews[i].setSelected(i == tabBar.selectedIndex);
                    }
                }

                if (tabBar.listeners != null) {
                    for (LTabBar.TabListener l : tabBar.listeners) {
                        // Each listener is called inside its own try, so one failure is logged and
                        // the remaining listeners still run.
                        try {
                            l.onTabSelected(pos,
                                    tabBar.tabItems[tabBar.selectedIndex]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (tabBar.listeners != null) {
                for (LTabBar.TabListener l : tabBar.listeners) {
                    try {
                        l.onTabReselected(pos - tabBar.tabCount,
                                tabBar.tabItems[pos]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
