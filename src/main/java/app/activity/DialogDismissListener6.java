/*
 * Button handler for a metadata editor dialog that dismisses the dialog whichever button is
 * pressed, ignoring the button index.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissListener6 implements DialogBuilder.ButtonClickListener {
    final MetadataEditorBuilder owner;

    DialogDismissListener6(MetadataEditorBuilder dialogOwner) {
        this.owner = dialogOwner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
    }
}
