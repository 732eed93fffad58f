/*
 * Opens the name format dialog for the settings activity when clicked.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.NameFormatDialog;

class InputConfirmListener implements View.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    InputConfirmListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // The callback wraps this listener, so it can reach both the activity and the input field
        // once a choice is made.
        NameFormatDialog.show(activity, new TextAppenderCallback(this));
    }
}
