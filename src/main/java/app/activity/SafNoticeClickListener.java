package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes the notice shown when the Storage Access Framework is turned off.
 */
class SafNoticeClickListener implements DialogBuilder.ButtonClickListener {
    final SafSwitchListener owner;

    SafNoticeClickListener(SafSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
