/*
 * Stateless dialog button handler that dismisses its dialog for any button index.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DialogCloseListener implements DialogBuilder.ButtonClickListener{
    DialogCloseListener() {
    }

    @Override
    public void onButtonClick(
        DialogBuilder dialogBuilder,
        int which) {
        dialogBuilder.dismissDialog();
    }
}
