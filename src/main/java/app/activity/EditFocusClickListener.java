/*
 * Click handler for a metadata field. It focuses the text input first, then opens the builder's
 * text editor. The editor is titled with the entry's localized name, resolved with the builder's
 * context, and receives that same input.
 */
package app.activity;

import android.view.View;

import app.metadata.MetadataFields;

import com.google.android.material.textfield.TextInputEditText;

class EditFocusClickListener implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final TextInputEditText input;
    final MetadataFields.MetadataEntry callback;

    EditFocusClickListener(MetadataEditorBuilder owner, TextInputEditText input,
                           MetadataFields.MetadataEntry callback) {
        this.owner = owner;
        this.input = input;
        this.callback = callback;
    }
    @Override
    public void onClick(View view) {
        input.requestFocus();
        MetadataEditorBuilder o = owner;
        o.showTextEditor(callback.getLocalizedName(o.context), input);
    }
}
