/*
 * A click saves the crop panel's trim checkbox state under the tool name followed by ".Trim".
 */
package app.activity;

import android.view.View;

import core.settings.SettingsStore;

class TrimClickListener implements View.OnClickListener {
    final CropFreePanel owner;
    TrimClickListener(CropFreePanel owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The key is per tool, so each tool's trim choice is remembered separately; e.g. a tool
        // named "X" uses "X.Trim".
        SettingsStore.getInstance().putBoolean(owner.getToolName() + ".Trim", owner.trimCheckBox.isChecked());
    }
}
