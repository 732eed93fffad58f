/*
 * Hides the keyboard and closes the dialog on any button; only button index 0 copies the input's
 * text into the target field.
 */
package app.activity;

import android.widget.EditText;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class TextCopyDialogListener implements DialogBuilder.ButtonClickListener {
    final EditText input;
    final EditText target;
    final MetadataEditorBuilder owner;

    TextCopyDialogListener(MetadataEditorBuilder owner, EditText input, EditText target) {
        this.owner = owner;
        this.input = input;
        this.target = target;
    }
    
    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        WidgetFactory.hideSoftInput(input);
        dialog.dismissDialog();
        // Any other index discards the typed text and leaves target unchanged.
        if (which == 0) {
            target.setText(input.getText().toString());
        }
    }
}
