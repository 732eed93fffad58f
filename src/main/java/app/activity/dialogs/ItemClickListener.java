package app.activity.dialogs;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final PresetManager owner;
    final ListView listView;
    final PresetManager.PresetCallback listener;
    final DialogBuilder dialog;

    ItemClickListener(PresetManager owner, ListView listView, PresetManager.PresetCallback listener, DialogBuilder dialog) {
        this.owner = owner;
        this.listView = listView;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> v, View v2, int i, long j) {
        // Taps are ignored while the list is in checkable mode. Otherwise the tapped item goes to
        // the listener, and a listener exception is caught and logged so the dialog still closes.
        if (!((PresetManager.PresetAdapter) this.listView.getAdapter()).isCheckable()) {
            if (this.listener != null) {
                try {
                    this.listener.onPresetSelected((SettingsStore.CurveSettings) v.getAdapter().getItem(i));
                } catch (Exception e) {
                    Log.w("ItemClickListener", "Preset listener failed", e);
                }
            }
            this.dialog.dismissDialog();
        }
    }
}
