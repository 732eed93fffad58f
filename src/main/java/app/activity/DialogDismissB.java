/*
 * Button listener created with a number-choice click listener; every button simply dismisses the
 * dialog, whatever its index.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissB implements DialogBuilder.ButtonClickListener {
    final NumberChoiceClickListener owner;

    DialogDismissB(NumberChoiceClickListener numberChoiceClickListener) {
        this.owner = numberChoiceClickListener;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
