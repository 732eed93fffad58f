/*
 * When a preset is chosen, applies it to every filter parameter of the owner's target and
 * refreshes the target only if at least one parameter changed.
 */
package app.activity;

import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore;
import core.filter.param.FilterParameter;

class ListSelectListener implements PresetManager.PresetCallback {
    final ExportClickListener owner;
    ListSelectListener(ExportClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPresetSelected(SettingsStore.CurveSettings preset) {
        boolean changed = false;
        // The loop does not stop at the first change, so every parameter receives the preset.
        for (FilterParameter parameter : this.owner.target.items) {
            if (ParamHelper.updateParameter(preset, parameter)) {
                changed = true;
            }
        }
        if (changed) {
            this.owner.target.refresh();
        }
    }
}
