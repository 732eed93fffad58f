/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class GifDialogDismissListener implements DialogBuilder.ButtonClickListener {
    final ToolGifActivity activity;
    GifDialogDismissListener(ToolGifActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
