package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

/**
 * The dialog and flag are fixed at construction, so every click passes the same values to
 * showRotateDialog.
 */
class PdfActionClickListener implements View.OnClickListener {
    final ToolPdfActivity activity;
    final DialogBuilder dialog;
    final boolean enabled;

    PdfActionClickListener(ToolPdfActivity toolPdfActivity, DialogBuilder dialog, boolean enabled) {
        this.activity = toolPdfActivity;
        this.dialog = dialog;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        this.activity.showRotateDialog(this.dialog, this.enabled);
    }
}
