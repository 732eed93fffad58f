/*
 * Dialog button handler that dismisses its dialog for any button index and does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class CloseListener implements DialogBuilder.ButtonClickListener {
    final FitModeClickListener owner;

    CloseListener(FitModeClickListener fitModeClickListener) {
        this.owner = fitModeClickListener;
    }

    @Override
    public void onButtonClick(
        DialogBuilder dialogBuilder,
        int i) {
        dialogBuilder.dismissDialog();
    }
}
