/*
 * Dismisses the dialog whichever button is pressed, doing nothing else with the button index.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogCloseListener4 implements DialogBuilder.ButtonClickListener {
    final ShareAction action;

    DialogCloseListener4(ShareAction shareAction) {
        this.action = shareAction;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
