/*
 * Opens the text options panel's wrap dialog, whichever view was clicked.
 */
package app.activity;

import android.view.View;

class WrapDialogClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final TextOptionsPanel panel;

    WrapDialogClickListener(TextOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        this.panel.showWrapDialog();
    }
}
