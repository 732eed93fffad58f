/*
 * Item callback for the PDF tool: stores the chosen item, redraws the grid and closes the dialog,
 * in that order.
 */
package app.activity;

class PdfCompletionListener implements ToolPdfActivity.ItemCallback {
    final PdfToolClickListener owner;
    PdfCompletionListener(PdfToolClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(ToolPdfActivity.ColorItem item) {
        // Data is set before invalidating, so the redraw shows the new item.
        owner.activity.setItemData(false, item);
        owner.activity.invalidateGrid();
        // The dialog closes only after the update, so no change is lost when it disappears.
        owner.dialog.dismissDialog();
    }
}
