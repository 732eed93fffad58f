/*
 * Button handler that closes a batch-result dialog whichever button was pressed; the owner is held
 * but not consulted.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class CloseDialogListener4 implements DialogBuilder.ButtonClickListener {
    final BatchResultListener owner;
    CloseDialogListener4(BatchResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        // Same outcome for every button index.
        builder.dismissDialog();
    }
}
