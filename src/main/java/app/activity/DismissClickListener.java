package app.activity;

import android.view.View;

import lib.ui.widget.PopupDialog;

class DismissClickListener implements View.OnClickListener {
    final HomeActivity owner;
    final PopupDialog dialog;
    DismissClickListener(HomeActivity o, PopupDialog d) { owner=o; dialog=d; }
    @Override
    public void onClick(View v) {
        // Closes the popup before the preset picker is shown in its place.
        dialog.dismiss();
        owner.showPresetPicker();
    }
}
