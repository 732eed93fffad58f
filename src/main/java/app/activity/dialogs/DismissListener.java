/*
 * Button handler for the fit-mode dialog built by SizeListClickListener; any button index
 * dismisses the dialog.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class DismissListener implements DialogBuilder.ButtonClickListener {
    final SizeListClickListener owner;

    DismissListener(SizeListClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
