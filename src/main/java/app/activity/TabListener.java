/*
 * Maps a tab selection to the ratio input mode: tab 0 sets mode 0 and any other tab sets mode 1.
 * The container's children are then laid out again. Reselecting a tab does nothing.
 */
package app.activity;

import android.widget.LinearLayout;

import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;

class TabListener implements LTabBar.TabListener {
    final CropPanel owner;
    final CropPanel.RatioInputState listener;
    final LinearLayout container;

    TabListener(CropPanel panel, CropPanel.RatioInputState state, LinearLayout linearLayout) {
        this.owner = panel;
        this.listener = state;
        this.container = linearLayout;
    }

    @Override
    public void onTabSelected(int index, String tag) {
        listener.setMode(index == 0 ? 0 : 1);
        WidgetFactory.layoutChildren(container);
    }

    @Override
    public void onTabReselected(int index, String tag) {
    }
}
