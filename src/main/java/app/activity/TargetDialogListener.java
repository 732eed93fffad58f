/*
 * Dialog button handler that dismisses the dialog for any button and never uses its text options
 * panel.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class TargetDialogListener implements DialogBuilder.ButtonClickListener {
    final TextOptionsPanel target;

    TargetDialogListener(TextOptionsPanel panel) {
        this.target = panel;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
    }
}
