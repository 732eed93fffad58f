/*
 * Sends a click to one of two ToolHost dialogs, chosen by the which value fixed at construction.
 */
package app.activity;

import android.view.View;

/**
 * Opens the Rotation tool's typed-angle dialog (0) or its options (1).
 */
class ToolHostClickListener implements View.OnClickListener {
    final ToolHost owner;
    final int which;

    ToolHostClickListener(ToolHost owner, int which) {
        this.owner = owner;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        // Any value other than 0 opens the options dialog.
        if (which == 0) {
            owner.showAngleDialog();
        } else {
            owner.showOptionsDialog();
        }
    }
}
