/*
 * Preset callback that loads the chosen curve settings into the curve controller reached through
 * the owning click listener's owner.
 */
package app.activity;

import app.activity.dialogs.PresetManager;

import core.settings.SettingsStore;

class ForwardingRecordListener implements PresetManager.PresetCallback {
    final CurveValuesClickListener owner;
    ForwardingRecordListener(CurveValuesClickListener owner) {

        this.owner = owner;
    }

    @Override
    public void onPresetSelected(SettingsStore.CurveSettings settings) {
        owner.owner.curveController.loadSettings(settings);
    }
}
