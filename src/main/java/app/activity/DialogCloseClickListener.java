/*
 * Click handler that closes the current popup and then has the crop panel build its ratio edit
 * popup.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class DialogCloseClickListener implements View.OnClickListener {
    final CropPanel owner;
    final PopupPanel dialog;

    DialogCloseClickListener(CropPanel cropPanel, PopupPanel popup) {
        this.owner = cropPanel;
        this.dialog = popup;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the old popup is gone before the new one is built.
        this.dialog.dismiss();
        this.owner.buildRatioEditPopup();
    }
}
