/*
 * Hides the soft keyboard for the given view whenever a tab is selected.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;

class TabBarListener implements LTabBar.TabListener {
    final ResizePanel owner;
    final View view;

    TabBarListener(ResizePanel panel, View view) {
        this.owner = panel;
        this.view = view;
    }

    @Override // lib.ui.widget.LTabBar.TabListener
    public void onTabSelected(int index, String name) {
        WidgetFactory.hideSoftInput(this.view);
    }

    /**
     * Reselecting the current tab leaves the keyboard as it is.
     */
    @Override // lib.ui.widget.LTabBar.TabListener
    public void onTabReselected(int index, String name) {
    }
}
