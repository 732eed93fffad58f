/*
 * When the Add Text dialog closes, remembers which history tab was selected, under a settings key
 * built from the prefix.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LTabBar;

final class AddTextTabListener implements DialogBuilder.DismissListener {
    final String tabPrefix;
    final LTabBar tabBar;

    AddTextTabListener(String prefix, LTabBar bar) {
        tabPrefix = prefix;
        tabBar = bar;
    }

    @Override
    public void onDismissed(DialogBuilder dialog) {
        // Tab 0 is stored as an empty string and any other tab as "preset"; for example, prefix
        // "Home" writes the key "Home.AddText.HistoryTab".
        SettingsStore.getInstance().putString(tabPrefix + ".AddText.HistoryTab",
                tabBar.getSelectedItem() == 0 ? "" : "preset");
    }
}
