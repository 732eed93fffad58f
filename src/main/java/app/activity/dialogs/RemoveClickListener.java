/*
 * Deletes the preset held in the clicked view's tag from the settings store. Only if that succeeds
 * does it drop the preset from the adapter's list and redraw the rows.
 */
package app.activity.dialogs;

import android.view.View;

import core.settings.SettingsStore;

class RemoveClickListener implements View.OnClickListener {
    final PresetManager.PresetAdapter adapter;

    RemoveClickListener(PresetManager.PresetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        SettingsStore.CurveSettings cs = (SettingsStore.CurveSettings) v.getTag();
        // A view without a preset tag is ignored.
        if (cs != null) {
            SettingsStore store = SettingsStore.getInstance();
            if (store.deleteEntry(cs.id)) {
                adapter.presets.remove(cs);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
