/*
 * Handles the buttons of the text-entry dialog: every button dismisses the dialog, and only button
 * id 0 passes the EditText's current text to the owner's applyText.
 */
package app.activity;

import android.widget.EditText;

import lib.ui.widget.DialogBuilder;

class TextInputDialogListener implements lib.ui.widget.DialogBuilder.ButtonClickListener {
    final TextParameterControl owner;
    final EditText editText;

    TextInputDialogListener(TextParameterControl owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int id) {
        dialog.dismissDialog();

        if (id == 0) {
            this.owner.applyText(editText.getText().toString());
        }
    }
}
