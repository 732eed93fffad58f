/*
 * Fills every date field of a metadata form with one value built from two buttons' labels. The
 * dialog closes and the labels are joined by a space. Each date entry's input layout, looked up by
 * the entry's index, then gets that text.
 */
package app.activity;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;

import app.metadata.MetadataFields;
import lib.ui.widget.DialogBuilder;

class TextFillClickListener implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final DialogBuilder dialog;
    final Button firstButton;
    final Button secondButton;
    final MetadataFields parameterList;
    /**
     * Input layouts keyed by entry index. An entry with no layout here is skipped.
     */
    final SparseArray layouts;

    TextFillClickListener(MetadataEditorBuilder editorBuilder, DialogBuilder dialogBuilder, Button readMetadataEvent1, Button readMetadataEvent2,
                          MetadataFields fields, SparseArray sparseArray) {
        this.owner = editorBuilder;
        this.dialog = dialogBuilder;
        this.firstButton = readMetadataEvent1;
        this.secondButton = readMetadataEvent2;
        this.parameterList = fields;
        this.layouts = sparseArray;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismissDialog();
        String eventDateCombined = this.firstButton.getText().toString() + " " + this.secondButton.getText().toString();
        for (MetadataFields.MetadataEntry metadataTag : this.parameterList.getEntries()) {
            // Non-date entries are left untouched. All date entries receive the same combined
            // text, so labels A and B put "A B" in each of them.
            if (metadataTag.isDate()) {
                TextInputLayout layout = (TextInputLayout) this.layouts.get(metadataTag.getIndex());
                if (layout != null) {
                    layout.getEditText().setText(eventDateCombined);
                }
            }
        }
    }
}
