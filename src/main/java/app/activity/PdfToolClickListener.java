/*
 * Click handler that opens the PDF tool's item chooser. The completion listener it passes holds
 * this listener, and through it the activity and the dialog.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class PdfToolClickListener implements View.OnClickListener {
    final ToolPdfActivity activity;
    final DialogBuilder dialog;

    PdfToolClickListener(ToolPdfActivity toolPdfActivity, DialogBuilder dialog) {
        this.activity = toolPdfActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.showItemChooser(new PdfCompletionListener(this));
    }
}
