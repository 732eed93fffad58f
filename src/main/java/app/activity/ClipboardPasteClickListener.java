/*
 * Fills a metadata text field with the current clipboard text when the paste button is tapped.
 */
package app.activity;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import lib.ui.widget.WidgetFactory;

class ClipboardPasteClickListener implements View.OnClickListener {
    final MetadataEditorBuilder builder;
    final TextInputEditText editText;

    ClipboardPasteClickListener(MetadataEditorBuilder builder, TextInputEditText textInputEditText) {
        this.builder = builder;
        this.editText = textInputEditText;
    }

    @Override
    public void onClick(View v) {

        String text;

        text = WidgetFactory.getClipboardText(this.builder.context);

        // If the clipboard gives no text, the empty string is used instead, so the field is
        // cleared rather than left unchanged.
        if (text == null) {
            text = "";
        }

        this.editText.setText(text);
    }
}
