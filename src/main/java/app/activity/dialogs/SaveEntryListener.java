/*
 * Save handler for the preset edit dialog: it copies the entry under the typed name, records
 * unchecked boxes as exclusions, stores the copy under the manager's key and writes the new id
 * back into the entry before running the optional callback.
 */
package app.activity.dialogs;

import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

class SaveEntryListener implements DialogBuilder.ButtonClickListener {
    final PresetManager owner;
    final EditText input;
    final SettingsStore.CurveSettings entry;
    final ArrayList checkBoxes;
    final Runnable onSaved;

    SaveEntryListener(PresetManager owner, EditText et, SettingsStore.CurveSettings entry, ArrayList arrayList, Runnable runnable) {
        this.owner = owner;
        this.input = et;
        this.entry = entry;
        this.checkBoxes = arrayList;
        this.onSaved = runnable;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        // Only button 0 saves; any other index falls through to the dismiss.
        if (which == 0) {
            String name = this.input.getText().toString().trim();
            // An empty or whitespace-only name shows a toast and keeps the dialog open.
            if (name.length() <= 0) {
                ToastUtils.showShort(this.owner.activity, 632);
                return;
            }

            SettingsStore.CurveSettings settings = new SettingsStore.CurveSettings();
            settings.copyFrom(this.entry);
            settings.name = name;

            // The list must hold CheckBox views tagged with Strings, or the casts throw.
            for (CheckBox cb : (ArrayList<CheckBox>) checkBoxes) {
                if (!cb.isChecked()) {
                    settings.addExcluded((String) cb.getTag());
                }
            }

            this.entry.id = SettingsStore.getInstance().addSettings(this.owner.key, settings);
            if (this.onSaved != null) {
                // An exception from the callback is ignored so the dismiss below still runs.
                try {
                    this.onSaved.run();
                } catch (Exception e) {
                }
            }
        }
        dialog.dismissDialog();
    }
}
