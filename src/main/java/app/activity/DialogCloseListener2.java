/*
 * Button handler that only dismisses the dialog, whatever button id was pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DialogCloseListener2 implements DialogBuilder.ButtonClickListener {
    DialogCloseListener2() {
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int buttonId) {
        dialog.dismissDialog();
    }
}
