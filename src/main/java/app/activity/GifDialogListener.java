/*
 * Dialog button handler that dismisses the dialog whichever button is pressed, and does nothing
 * else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class GifDialogListener implements DialogBuilder.ButtonClickListener {
    final ToolGifActivity activity;
    GifDialogListener(ToolGifActivity toolGifActivity) {
        activity = toolGifActivity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int n) {
        dialog.dismissDialog();
    }
}
