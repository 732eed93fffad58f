/*
 * Handles buttons on the GIF encoding dialog: button 2 cancels the encoding, and any other button
 * closes the dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ToolGifClickListener2 implements DialogBuilder.ButtonClickListener {
    final ToolGifActivity activity;

    ToolGifClickListener2(ToolGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder dlg, int which) {
        // Returns after cancelling and does not dismiss the dialog.
        if (which == 2) {
            this.activity.cancelEncoding();
            return;
        }
        dlg.dismissDialog();
    }
}
