/*
 * Dialog button handler that dismisses its dialog for any button index and does nothing else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class PopupCloseListener implements DialogBuilder.ButtonClickListener {
    final PopupHost outer;

    PopupCloseListener(PopupHost popupHost) {
        this.outer = popupHost;
    }

    @Override
    public void onButtonClick(
        DialogBuilder dialogBuilder,
        int i) {
        dialogBuilder.dismissDialog();
    }
}
