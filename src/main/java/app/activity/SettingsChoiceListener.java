/*
 * Item handler for a settings choice dialog. It closes the dialog and, only when an item other
 * than the current one is picked, asks for confirmation before applying the change.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SettingsChoiceListener implements DialogBuilder.ItemSelectListener {
    final SettingsActivity activity;
    final int index;

    SettingsChoiceListener(SettingsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int item) {
        dialog.dismissDialog();
        if (item != this.index) {
            // Item 0 maps to true for the task, and any other item maps to false.
            this.activity.showConfirmDialog(new ForceLtrTask(this, item == 0));
        }
    }
}
