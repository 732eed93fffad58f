/*
 * Dialog button handler that dismisses the dialog whatever button id it gets, and does nothing
 * else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissDialogListener2 implements DialogBuilder.ButtonClickListener {
    final SafSwitchListener owner;

    DismissDialogListener2(SafSwitchListener listener) {
        owner = listener;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int i) {
        dialog.dismissDialog();
    }
}
