/*
 * Runs a stored action when the dialog's first button is pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class ConfirmRunnableListener implements DialogBuilder.ButtonClickListener {
    final Runnable runnable;

    ConfirmRunnableListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        if (i == 0) {
            // Exceptions from the action are printed and swallowed, and the dialog has already
            // been dismissed for any button.
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
