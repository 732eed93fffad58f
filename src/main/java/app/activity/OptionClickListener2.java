/*
 * Forwards a click to the builder's showDateTimePicker with the captured fields, the entry's index
 * and the SparseArray given at construction, so each instance is bound to one entry.
 */
package app.activity;

import android.util.SparseArray;
import android.view.View;

import app.metadata.MetadataFields;

class OptionClickListener2 implements View.OnClickListener {
    final MetadataEditorBuilder owner;
    final MetadataFields item;
    final MetadataFields.MetadataEntry option;
    final SparseArray states;

    OptionClickListener2(MetadataEditorBuilder builder, MetadataFields fields, MetadataFields.MetadataEntry entry, SparseArray array) {
        owner = builder;
        item = fields;
        option = entry;
        states = array;
    }

    @Override
    public void onClick(View view) {
        owner.showDateTimePicker(item, option.getIndex(), states);
    }
}
