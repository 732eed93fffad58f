/*
 * Closes the choice dialog. Only when an item other than the current one is picked does it ask for
 * confirmation, with a task told whether item 0 was chosen.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SettingsChoiceListener2 implements DialogBuilder.ItemSelectListener {
    final SettingsActivity settingsActivity;
    final int currentIndex;

    SettingsChoiceListener2(SettingsActivity settingsActivity, int index) {
        this.settingsActivity = settingsActivity;
        this.currentIndex = index;
    }

    @Override
    public void onItemSelected(DialogBuilder codeBuilder2, int which) {
        codeBuilder2.dismissDialog();
        if (which != this.currentIndex) {
            this.settingsActivity.showConfirmDialog(new RunTask(this, which == 0));
        }
    }
}
