/*
 * Dialog button listener kept with an album picker view that dismisses the dialog whichever button
 * index is clicked.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissA implements DialogBuilder.ButtonClickListener {
    final AlbumPickerView owner;

    DialogDismissA(AlbumPickerView albumPickerView) {
        this.owner = albumPickerView;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
