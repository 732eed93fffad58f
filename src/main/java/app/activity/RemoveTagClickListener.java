/*
 * A click removes the ratio preset stored in the view's tag from the settings store and from the
 * adapter's list.
 */
package app.activity;

import android.view.View;

import core.settings.SettingsStore;

class RemoveTagClickListener implements View.OnClickListener {
    final RatioPreset.RatioEditAdapter adapter;
    RemoveTagClickListener(RatioPreset.RatioEditAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        RatioPreset preset = (RatioPreset) v.getTag();
        // Views without a preset tag are ignored.
        if (preset == null) return;
        // The list and the changed flag are touched only when the store reports a removal.
        if (SettingsStore.getInstance().remove(preset.getId())) {
            adapter.ratios.remove(preset);
            adapter.notifyDataSetChanged();
            adapter.changed = true;
        }
    }
}
