/*
 * When the font picker is cancelled, resets its state, clears the shared typeface cache and saves
 * the selected tab's name under "FontManager.Tab" in the settings store.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LTabBar;

import core.settings.SettingsStore;
import app.shape.TypefaceManager;

final class TabSelectListener implements DialogBuilder.CancelListener {
    final FontManager.PickerState owner;
    final LTabBar tabBar;

    TabSelectListener(FontManager.PickerState pickerState, LTabBar tabBar) {
        this.owner = pickerState;
        this.tabBar = tabBar;
    }

    @Override
    public void onCancelled(DialogBuilder codeBuilder2) {
        this.owner.resetAll();
        TypefaceManager.getInstance().clear();
        SettingsStore.getInstance().putString("FontManager.Tab", FontManager.tabName(this.tabBar.getSelectedItem()));
    }
}
