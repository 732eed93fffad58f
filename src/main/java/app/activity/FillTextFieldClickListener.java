/*
 * Fills one text field from two buttons' labels joined by a space, after closing the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;

import lib.ui.widget.DialogBuilder;

class FillTextFieldClickListener implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final DialogBuilder dialog;
    /**
     * The current labels of these two buttons supply the two halves of the text.
     */
    final Button firstButton;
    final Button secondButton;
    final TextInputLayout layout;

    FillTextFieldClickListener(MetadataEditorBuilder editorBuilder, DialogBuilder dialogBuilder,
                               Button readMetadataEvent1, Button readMetadataEvent2, TextInputLayout textInputLayout) {
        this.owner = editorBuilder;
        this.dialog = dialogBuilder;
        this.firstButton = readMetadataEvent1;
        this.secondButton = readMetadataEvent2;
        this.layout = textInputLayout;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismissDialog();
        // The field gets the first label, a space, then the second label, so labels A and B give
        // "A B".
        this.layout.getEditText().setText(this.firstButton.getText().toString() + " " + this.secondButton.getText().toString());
    }
}
