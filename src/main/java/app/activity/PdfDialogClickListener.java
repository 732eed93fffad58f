/*
 * On click, asks the PDF tool activity to show its item chooser. The selection listener is given
 * this object and, through it, the stored dialog.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class PdfDialogClickListener implements View.OnClickListener {
    final ToolPdfActivity activity;
    final DialogBuilder dialog;

    PdfDialogClickListener(ToolPdfActivity activity, DialogBuilder dialogBuilder) {
        this.activity = activity;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View view) {
        activity.showItemChooser(new PdfSelectionListener(this));
    }
}
