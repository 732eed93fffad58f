package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes the dialog on any button press.
 */
class ResultDismissListener implements DialogBuilder.ButtonClickListener {
    final TextOptionsPanel owner;

    ResultDismissListener(final TextOptionsPanel textPanel) {
        this.owner = textPanel;
    }

    @Override
    public void onButtonClick(final DialogBuilder dlg, final int btn) {
        // btn is not checked, and the stored panel is not used here.
        dlg.dismissDialog();
    }
}
