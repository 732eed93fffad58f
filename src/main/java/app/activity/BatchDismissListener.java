/*
 * Dialog button listener that closes the dialog passed to it, whatever button index is pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class BatchDismissListener implements DialogBuilder.ButtonClickListener {
    final BatchActivity activity;

    BatchDismissListener(BatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
