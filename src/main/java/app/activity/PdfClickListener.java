/*
 * On click, applies setItemData(false, ...) to the PDF activity's first item, redraws the grid and
 * closes the dialog. items must be non-empty or get(0) throws.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class PdfClickListener implements View.OnClickListener {
    final ToolPdfActivity activity;
    final DialogBuilder dialog;

    PdfClickListener(ToolPdfActivity toolPdfActivity, DialogBuilder dialogBuilder) {
        this.activity = toolPdfActivity;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onClick(View view) {
        this.activity.setItemData(false, this.activity.items.get(0));
        this.activity.invalidateGrid();
        this.dialog.dismissDialog();
    }
}
