/*
 * Closes the chooser, takes the selected string from items by index, and asks the activity for
 * confirmation before PendingOpenRunnable runs with that string.
 */
package app.activity;

import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;

class SettingsItemListener2 implements DialogBuilder.ItemSelectListener {
    final SettingsActivity activity;
    final ArrayList items;

    SettingsItemListener2(SettingsActivity settingsActivity, ArrayList arrayList) {
        this.activity = settingsActivity;
        this.items = arrayList;
    }

    @Override
    public void onItemSelected(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        String str = (String) this.items.get(i);
        this.activity.showConfirmDialog(new PendingOpenRunnable(this, str));
    }
}
