/*
 * Shows the name format dialog for the given activity. The callbacks object wraps this listener,
 * so it can reach the owner, the output options dialog and the name input held here.
 */
package app.activity;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import app.activity.dialogs.NameFormatDialog;

class PickerClickListener implements View.OnClickListener {
    final FormatHost owner;
    final BaseActivity profile;
    final ImageOutputOptions dialog;
    final TextInputEditText nameInput;

    PickerClickListener(FormatHost owner, BaseActivity profile, ImageOutputOptions dialog, TextInputEditText nameInput) {
        this.owner = owner;
        this.profile = profile;
        this.dialog = dialog;
        this.nameInput = nameInput;
    }

    public void onClick(View view) {
        NameFormatDialog.show(profile, new OutputSinkCallbacks(this));
    }
}
