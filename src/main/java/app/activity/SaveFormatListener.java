/*
 * Dismiss listener that stores the selected tab's label in the shared settings store under
 * Home.Save.Format.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LTabBar;

/**
 * Remembers the format tab that was shown last when the save dialog closes.
 */
class SaveFormatListener implements DialogBuilder.DismissListener {
    final SaveFormatPanel owner;
    final String[] labels;
    final LTabBar tabBar;

    SaveFormatListener(SaveFormatPanel owner, String[] labels, LTabBar tabBar) {
        this.owner = owner;
        this.labels = labels;
        this.tabBar = tabBar;
    }

    @Override
    public void onDismissed(DialogBuilder dialog) {
        // The tab index picks from labels, so labels must follow tab order; for example, tab 1
        // stores labels[1].
        SettingsStore.getInstance().putString("Home.Save.Format", this.labels[this.tabBar.getSelectedItem()]);
    }
}
