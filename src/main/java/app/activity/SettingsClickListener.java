/*
 * A click opens the settings edit dialog with argument 0.
 */
package app.activity;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final SettingsActivity settings;
    SettingsClickListener(SettingsActivity settings) {

        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.showEditDialog(0);
    }
}
