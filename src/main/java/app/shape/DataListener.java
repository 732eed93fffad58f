/*
 * Applies a chosen preset to the shape's perspective by deserializing the preset's "data" string
 * (empty if absent), then requests a redraw of the owning view.
 */
package app.shape;

import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore;

class DataListener implements PresetManager.PresetCallback {
    final PerspectiveClickListener clickListener;

    DataListener(PerspectiveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPresetSelected(SettingsStore.CurveSettings preset) {
        String data = preset.getString("data", "");
        clickListener.shape.getPerspective().deserialize(data);
        clickListener.owner.postInvalidate();
    }
}
