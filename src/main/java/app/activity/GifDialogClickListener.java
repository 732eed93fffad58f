/*
 * Click handler that asks the GIF activity to show its frame option dialog, passing the dialog
 * builder captured at construction.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class GifDialogClickListener implements View.OnClickListener {
    final ToolGifActivity activity;
    final DialogBuilder dialog;

    GifDialogClickListener(ToolGifActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        activity.showFrameOptionDialog(dialog);
    }
}
