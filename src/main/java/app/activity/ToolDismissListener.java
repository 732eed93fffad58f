package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes the dialog on any button press.
 */
class ToolDismissListener implements DialogBuilder.ButtonClickListener {
    final SettingsCheckListener2 owner;

    ToolDismissListener(final SettingsCheckListener2 checkListener) {
        this.owner = checkListener;
    }

    @Override
    public void onButtonClick(final DialogBuilder dlg, final int btn) {
        // btn is not checked, and the stored listener is not used here.
        dlg.dismissDialog();
    }
}
