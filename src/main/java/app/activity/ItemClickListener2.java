/*
 * Item click handler for a saved-settings list that closes the dialog, then refreshes the chosen
 * entry with the panel's current parameters and saves it.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final TextOptionsPanel adapter;
    final DialogBuilder dialog;

    ItemClickListener2(TextOptionsPanel textOptionsPanel, DialogBuilder dialogBuilder) {
        this.adapter = textOptionsPanel;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dialog.dismissDialog();
        SettingsStore.CurveSettings curveSettings = (SettingsStore.CurveSettings) adapterView.getAdapter().getItem(position);
        // Only the parts the entry already had are rebuilt: buildParams is told whether Text is
        // present and whether Size is above 0.
        boolean hasText = curveSettings.has("Text");
        boolean hasSize = curveSettings.getFloat("Size", 0.0f) > 0.0f;
        SettingsStore.CurveSettings curveSettings2 = new SettingsStore.CurveSettings();
        curveSettings2.load(this.adapter.buildParams(hasText, hasSize));
        // The freshly built values are merged into the chosen entry, which is then saved.
        curveSettings.merge(curveSettings2);
        SettingsStore.getInstance().save(curveSettings);
    }
}
