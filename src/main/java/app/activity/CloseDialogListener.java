/*
 * When the popup panel is dismissed, the panel's slider is reset to its own default value.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class CloseDialogListener implements PopupPanel.OnDismissListener {
    final AlphaAdjustPanel host;

    CloseDialogListener(AlphaAdjustPanel lc) {
        host = lc;
    }

    @Override
    public void onDismiss(PopupPanel popupDialog) {
        host.slider.setProgress(host.slider.getDefaultValue());
    }
}
