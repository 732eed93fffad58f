/*
 * Handles a pick in a single-choice dialog. The dialog is always closed, and only a choice that
 * differs from the current index asks the activity to confirm a settings action for that option's
 * string.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ChoiceListener3 implements DialogBuilder.ItemSelectListener {
    @Override
    public void onItemSelected(DialogBuilder v, int index) {
        v.dismiss();
        if (index != currentIndex) {
            String newname = options[index];
            activity.showConfirmDialog(new SettingsActionRunnable(this, newname));
        }
    }

    final SettingsActivity activity;
    final int currentIndex;
    final String[] options;
    ChoiceListener3(SettingsActivity activity, int currentIndex, String[] options) {
        this.activity = activity;
        this.currentIndex = currentIndex;
        this.options = options;
    }
}
