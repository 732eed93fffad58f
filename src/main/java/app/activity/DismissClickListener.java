/*
 * Click handler that first dismisses the popup panel and then has the HomeActivity show its preset
 * picker.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class DismissClickListener implements View.OnClickListener {
    final HomeActivity owner;
    final PopupPanel dialog;
    DismissClickListener(HomeActivity o, PopupPanel d) { owner=o; dialog=d; }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.showPresetPicker();
    }
}
