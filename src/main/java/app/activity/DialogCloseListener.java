/*
 * Button listener held by a MetadataEditorBuilder; every button index, whichever is pressed, only
 * dismisses the dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogCloseListener implements DialogBuilder.ButtonClickListener {
    final MetadataEditorBuilder builder;

    DialogCloseListener(MetadataEditorBuilder metadataEditorBuilder) {
        this.builder = metadataEditorBuilder;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int i) {
        dialog.dismissDialog();
    }
}
