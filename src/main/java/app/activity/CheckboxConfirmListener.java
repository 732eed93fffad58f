/*
 * Dialog button handler that closes the dialog and, for button 0 only, reports the checkbox state
 * under the given name through ConfirmChoices.
 */
package app.activity;

import android.widget.CheckBox;

import lib.ui.widget.DialogBuilder;

final class CheckboxConfirmListener implements DialogBuilder.ButtonClickListener {
    final BaseActivity callback; final String name; final CheckBox checkBox;
    CheckboxConfirmListener(BaseActivity callback, String name, CheckBox checkBox) { this.callback = callback; this.name = name; this.checkBox = checkBox; }
    @Override public void onButtonClick(DialogBuilder builder, int which) {
        // Dismissed before the button check, so every button, not just the confirming one, closes
        // the dialog.
        builder.dismissDialog();
        if (which != 0) {
            return;
        }
        // The checkbox is read at click time, giving its final state rather than the state when
        // the dialog opened.
        ConfirmChoices.reportOrConfirm(callback, name, checkBox.isChecked());
    }
}
