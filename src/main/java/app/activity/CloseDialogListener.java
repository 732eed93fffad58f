package app.activity;

import lib.ui.widget.PopupDialog;

/**
 * Resets the host's slider when the popup dialog is dismissed.
 */
class CloseDialogListener implements PopupDialog.DismissListener {
    final AlphaAdjustPanel host;

    CloseDialogListener(AlphaAdjustPanel lc) {
        host = lc;
    }

    @Override
    public void onDismiss(PopupDialog popupDialog) {
        host.slider.reset();
    }
}
