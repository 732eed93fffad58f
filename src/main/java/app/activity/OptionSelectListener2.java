/*
 * Dismisses the list dialog, stores the chosen item's index itself as the recent-list maximum
 * setting, and has the settings activity refresh the values it shows.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class OptionSelectListener2 implements DialogBuilder.ItemSelectListener {
    final SettingsActivity activity;

    OptionSelectListener2(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        dialog.dismissDialog();
        AppSettings.setRecentMax(index);
        this.activity.refreshValues();
    }
}
