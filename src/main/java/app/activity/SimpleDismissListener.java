/*
 * Button listener that dismisses the dialog for every button index and does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SimpleDismissListener implements DialogBuilder.ButtonClickListener {
    final BaseActivity activity;

    SimpleDismissListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
    }
}
