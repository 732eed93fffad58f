/*
 * Button handler that closes the dialog for any button index and does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissListener implements DialogBuilder.ButtonClickListener {
    final ScaleModeClickListener owner;

    DialogDismissListener(ScaleModeClickListener owner) {
        this.owner = owner;
    }

    @Override
    
    public void onButtonClick(DialogBuilder builder, int index) {
        builder.dismissDialog();
    }
}
