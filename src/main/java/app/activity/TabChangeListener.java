/*
 * When the dialog is cancelled, saves which tab of the tab bar was selected under "<tool
 * name>.Manual.LastTab". Tab 1 is saved as "ratio" and any other tab as an empty string.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LTabBar;

class TabChangeListener implements DialogBuilder.CancelListener {
    final ResizePanel host;
    final LTabBar tabBar;

    TabChangeListener(ResizePanel presetOwner, LTabBar lTabBar) {
        this.host = presetOwner;
        this.tabBar = lTabBar;
    }

    @Override
    public void onCancelled(DialogBuilder dialogBuilder) {
        SettingsStore.getInstance().putString(this.host.getToolName() + ".Manual.LastTab", this.tabBar.getSelectedItem() == 1 ? "ratio" : "");
    }
}
