/*
 * Click handler bound to one text input field; a click on the view it is attached to clears that
 * field's text.
 */
package app.activity;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

class ClearTextClickListener2 implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final TextInputEditText field;

    ClearTextClickListener2(MetadataEditorBuilder zd, TextInputEditText editText) {
        owner = zd;
        field = editText;
    }

    @Override
    public void onClick(View view) {
        field.setText("");
    }
}
