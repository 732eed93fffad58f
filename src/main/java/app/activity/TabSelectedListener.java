/*
 * When the dialog is cancelled, saves which tab was selected under the tool name plus
 * ".Manual.LastTab".
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LTabBar;

class TabSelectedListener implements DialogBuilder.CancelListener {
    final CropPanel owner;
    final LTabBar tabBar;

    TabSelectedListener(CropPanel owner, LTabBar tabBar) {
        this.owner = owner;
        this.tabBar = tabBar;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        String str;
        SettingsStore settings = SettingsStore.edit();
        StringBuilder sb = new StringBuilder();
        sb.append(this.owner.getToolName());
        sb.append(".Manual.LastTab");
        // Only tab index 1 is recorded, as "size", and every other tab stores an empty string.
        if (this.tabBar.getSelectedItem() == 1) {
            str = "size";
        } else {
            str = "";
        }
        settings.putString(sb.toString(), str);
    }
}
