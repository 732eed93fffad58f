/*
 * Stateless button listener that dismisses the dialog on any button click.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DialogDismissD implements DialogBuilder.ButtonClickListener {
    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
