/*
 * Loads the tapped preset into the text options panel and closes the dialog. Taps are ignored
 * while the adapter is in selection mode.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class PickerItemClickListener implements AdapterView.OnItemClickListener {
    final TextOptionsPanel host;
    final TextOptionsPanel.PresetAdapter entry;
    final DialogBuilder dialog;

    PickerItemClickListener(TextOptionsPanel panel, TextOptionsPanel.PresetAdapter adapter, DialogBuilder dialogBuilder) {
        host = panel;
        entry = adapter;
        dialog = dialogBuilder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Returning early keeps the dialog open and the panel unchanged while selection mode is
        // on.
        if (entry.isSelectionMode()) {
            return;
        }
        // The cast assumes every adapter item is a CurveSettings, and any other item type throws
        // ClassCastException.
        SettingsStore.CurveSettings item = (SettingsStore.CurveSettings) parent.getAdapter().getItem(position);
        host.loadPreset(item);
        dialog.dismissDialog();
    }
}
