/*
 * Rebuilds a PresetManager's list from SettingsStore after an edit and selects the edited entry,
 * reaching the list, entry and manager through its ClearSelectionListener.
 */
package app.activity.dialogs;

import lib.ui.widget.ToastUtils;
import core.settings.SettingsStore;

class ReloadRunnable implements Runnable {
    final ClearSelectionListener owner;

    ReloadRunnable(ClearSelectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A negative entry id shows a toast and leaves the list as it was.
        if (owner.entry.id < 0) {
            ToastUtils.showShort(owner.owner.activity, 42);
            return;
        }
        owner.owner.presets.clear();
        owner.owner.presets.addAll(SettingsStore.getInstance().loadSettingsList(owner.owner.key));
        PresetManager.PresetAdapter adapter = new PresetManager.PresetAdapter(owner.owner.presets);
        adapter.setSelectedId(owner.entry.id);
        owner.listView.setAdapter(adapter);

        int selectedIndex = adapter.indexOfSelected();
        if (selectedIndex >= 0) {
            // Posted so the visible range is read after this adapter swap; skipped when the entry
            // is not found in the reloaded list.
            owner.listView.post(new ScrollRunnable(this, selectedIndex));
        }
    }
}
