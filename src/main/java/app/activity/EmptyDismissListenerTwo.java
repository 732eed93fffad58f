/*
 * Stateless button handler that closes the dialog no matter which button is pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class EmptyDismissListenerTwo implements DialogBuilder.ButtonClickListener {
    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
    }
}
