/*
 * Preset callback whose owner's owner holds the adjusters it updates.
 */
package app.activity;

import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore;

/**
 * Applies the chosen "Color.Values" preset: each enabled adjuster named in it takes its value.
 */
class ProgressApplyListener2 implements PresetManager.PresetCallback {
    final ColorValuesClickListener owner;

    ProgressApplyListener2(ColorValuesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPresetSelected(SettingsStore.CurveSettings preset) {
        for (AdjusterPanel.Adjuster s : this.owner.owner.adjusterStates) {
            // Disabled adjusters, and adjusters whose names the preset lacks, are left untouched.
            if (!s.enabled || !preset.has(s.name)) continue;
            try {
                // A stored value that is not an integer skips this adjuster, so no tuning is
                // applied for it.
                s.slider.setProgress(Integer.parseInt(preset.getValue(s.name, "0")));
            } catch (NumberFormatException e) {
                continue;
            }
            // The slider's own progress is read back, so the tuning uses whatever value the slider
            // kept.
            this.owner.owner.applyColorTuning(s.index, s.slider.getProgress());
        }
    }
}
