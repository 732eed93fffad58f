/*
 * Item handler for the fit-mode list: dismisses it, stores the picked index as fitMode and
 * refreshes the owner's buttons and settings map.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class SizeChoiceListener implements DialogBuilder.ItemSelectListener {
    final SizeListClickListener owner;

    SizeChoiceListener(SizeListClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
        owner.owner.fitMode = which;
        owner.owner.refreshButtons();
    }
}
