/*
 * Closes the dialog on any button press.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DialogDismissListener4 implements DialogBuilder.ButtonClickListener {
    @Override
    public void onButtonClick(DialogBuilder dlg, int btn) {
        dlg.dismissDialog();
    }
}
