/*
 * Preset callback that passes the chosen curve settings to setLevels on the level view, reached
 * through the owning listener's outer panel.
 */
package app.activity;

import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore;

class SelectionForwarder implements PresetManager.PresetCallback {
    SelectionForwarder(ColorLevelClickListener colorLevelClickListener) {
        this.owner = colorLevelClickListener;
    }

    @Override
    public void onPresetSelected(SettingsStore.CurveSettings curveSettings) {
        this.owner.outer.levelView.setLevels(curveSettings);
    }

    final ColorLevelClickListener owner;
}
