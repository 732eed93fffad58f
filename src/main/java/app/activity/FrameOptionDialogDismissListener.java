package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Redraws the frame grid when the dialog closes.
 */
class FrameOptionDialogDismissListener implements DialogBuilder.CancelListener {
    final ToolGifActivity activity;

    FrameOptionDialogDismissListener(ToolGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        activity.invalidateGrid();
    }
}
