/*
 * Preset callback that loads the chosen preset's warp data into the editor view, then syncs the
 * tab bar, the curve and both panels.
 */
package app.shape;

import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore;

/** 프리셋 콜백 */
class WarpDataListener implements PresetManager.PresetCallback {

    final WarpTabListener host;

    WarpDataListener(WarpTabListener host) {
        this.host = host;
    }

    @Override
    public void onPresetSelected(SettingsStore.CurveSettings item) {
        // A missing "data" key yields an empty string, which parse treats as a full reset.
        host.view.getWarp().parse(item.getString("data",""));
        // Mode 1 selects tab 1; any other mode falls back to tab 0.
        host.tabBar.setSelectedItem(host.view.getWarp().getMode() != 1 ? 0 : 1);
        host.view.refreshCurve();
        host.listener.refresh();
        host.listener2.refresh();
    }

}
