/*
 * Handles a click on one popup option: the popup is dismissed first, then the index fixed at
 * construction is applied to the parameter choice control.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class DismissAndSelectListener implements View.OnClickListener {
    DismissAndSelectListener(ParameterChoiceControl control, PopupPanel popup, int param) {
        this.owner = control;
        this.dialog = popup;
        this.index = param;
    }
    final ParameterChoiceControl  owner;
    final PopupPanel  dialog;
    final int  index;
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.applyParameter(index);
    }
}
