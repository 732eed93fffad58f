/*
 * Click handler that leaves the preset list's checkable mode, deselects its toggle button and
 * opens the edit dialog for one CurveSettings entry.
 */
package app.activity.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import core.settings.SettingsStore;

class ClearSelectionListener implements View.OnClickListener {
    final PresetManager owner;
    final SettingsStore.CurveSettings entry;
    final ListView listView;
    final ImageButton button;

    ClearSelectionListener(PresetManager owner, ListView listView,ImageButton imageButton, SettingsStore.CurveSettings entry) {
        this.owner = owner;
        this.listView = listView;
        this.button = imageButton;
        this.entry = entry;
    }

    @Override
    public void onClick(View clearSelectionView) {
        ((PresetManager.PresetAdapter) this.listView.getAdapter()).setCheckable(false);
        this.button.setSelected(false);
        // ReloadRunnable takes this listener so it can reach the list view and the entry when it
        // reloads the presets.
        this.owner.showEditDialog(this.entry, new ReloadRunnable(this));
    }
}
