package app.activity;

import android.view.View;

import lib.ui.widget.Popup;

class DialogCloseClickListener implements View.OnClickListener {
    final CropPanel owner;
    final Popup dialog;

    DialogCloseClickListener(CropPanel cropPanel, Popup popup) {
        this.owner = cropPanel;
        this.dialog = popup;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the ratio menu is shown in its place.
        this.dialog.dismiss();
        this.owner.showRatioMenu();
    }
}
