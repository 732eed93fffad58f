/*
 * Stateless button handler that dismisses the dialog for any button pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class EmptyDismissListener implements DialogBuilder.ButtonClickListener {
    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
    }
}
