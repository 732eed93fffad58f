/*
 * Closes the dialog on any button press and does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DismissListener4 implements DialogBuilder.ButtonClickListener {
    @Override
    public void onButtonClick(DialogBuilder codeBuilder2, int which) {
        codeBuilder2.dismissDialog();
    }
}
