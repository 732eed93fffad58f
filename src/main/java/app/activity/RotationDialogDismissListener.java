/*
 * Cancel listener for a ToolGifActivity dialog: cancelling only redraws the activity's frame grid
 * and applies nothing.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Redraws the frame grid when the dialog closes.
 */
class RotationDialogDismissListener implements DialogBuilder.CancelListener {
    final ToolGifActivity activity;

    RotationDialogDismissListener(ToolGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        activity.invalidateGrid();
    }
}
