/*
 * Click listener for a popup item that closes the popup, then asks the ZoomToolbar to show its
 * background dialog with the stored context.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.PopupPanel;

/**
 * Closes the zoom popup and opens the canvas background dialog.
 */
class RunAndDismissClickListener implements View.OnClickListener {
    final ZoomToolbar owner;
    final PopupPanel popup;
    final Context context;

    RunAndDismissClickListener(ZoomToolbar owner, PopupPanel popup, Context context) {
        this.owner = owner;
        this.popup = popup;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed first, so it is not left open under the dialog.
        popup.dismiss();
        owner.showBackgroundDialog(context);
    }
}
