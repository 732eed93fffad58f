/*
 * Button listener created with the zoom toolbar that dismisses the dialog for any clicked button.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogDismissC implements DialogBuilder.ButtonClickListener {
    final ZoomToolbar owner;

    DialogDismissC(ZoomToolbar zoomToolbar) {
        this.owner = zoomToolbar;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
