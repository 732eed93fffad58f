/*
 * Empties one metadata text field on click by setting its text to an empty string; the clicked
 * view is ignored.
 */
package app.activity;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

class ClearTextClickListener
implements View.OnClickListener {
    /**
     * The field this listener clears, fixed at construction.
     */
    final TextInputEditText field;
    final MetadataEditorBuilder owner;

    ClearTextClickListener(MetadataEditorBuilder metadataEditorBuilder, TextInputEditText textInputEditText) {
        this.owner = metadataEditorBuilder;
        this.field = textInputEditText;
    }

    public void onClick(View view) {
        this.field.setText("");
    }
}
