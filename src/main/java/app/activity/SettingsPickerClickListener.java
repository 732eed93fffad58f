/*
 * Opens the name format dialog for one filename setting, passing SettingsModeCallback so the
 * dialog can read and write that setting.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.NameFormatDialog;

class SettingsPickerClickListener
implements View.OnClickListener {
    final SettingsActivity activity;
    /**
     * Chooses which serial number SettingsModeCallback reads and writes, 0 to 3.
     */
    final int mode;
    /**
     * Receives each piece of text the dialog inserts, appended at the end.
     */
    final EditText output;

    SettingsPickerClickListener(SettingsActivity settingsActivity, int n, EditText editText) {
        this.activity = settingsActivity;
        this.mode = n;
        this.output = editText;
    }

    public void onClick(View view) {
        NameFormatDialog.show(this.activity, new SettingsModeCallback(this));
    }
}
