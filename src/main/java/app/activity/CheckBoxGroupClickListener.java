/*
 * Enables the dialog's first button only while at least one box in the group is checked.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

import lib.ui.widget.DialogBuilder;

class CheckBoxGroupClickListener implements View.OnClickListener {
    final SettingsActivity activity;
    final CheckBox[] checkBoxes;
    final DialogBuilder dialog;

    CheckBoxGroupClickListener(SettingsActivity activity, CheckBox[] boxs, DialogBuilder dialog) {
        this.activity = activity;
        this.checkBoxes = boxs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CheckBox[] boxes = this.checkBoxes;
        int length = boxes.length;
        boolean anyChecked = false;
        int i = 0;
        // The loop stops at the first checked box, e.g. with three boxes and only the second
        // checked it ends at i = 1. With none checked, or an empty array, the button is disabled.
        while (true) {
            if (i >= length) {
                break;
            } else if (boxes[i].isChecked()) {
                anyChecked = true;
                break;
            } else {
                i++;
            }
        }
        this.dialog.setButtonEnabled(0, anyChecked);
    }
}
