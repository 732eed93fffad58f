/*
 * Dialog button listener that dismisses the dialog passed to it, whatever button index is pressed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissHostListener implements DialogBuilder.ButtonClickListener {
    final ResizeOperation host;

    DismissHostListener(ResizeOperation host) {
        this.host = host;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
