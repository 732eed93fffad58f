package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes the dialog whatever button was pressed.
 */
class GifDismissListener implements DialogBuilder.ButtonClickListener {
    final ToolGifActivity activity;

    GifDismissListener(final ToolGifActivity toolGifActivity) {
        this.activity = toolGifActivity;
    }

    @Override
    public void onButtonClick(final DialogBuilder dlg, final int btn) {
        // btn is not checked, and the stored activity is not used here.
        dlg.dismissDialog();
    }
}
