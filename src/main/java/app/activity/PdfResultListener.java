/*
 * When a color item is chosen, stores it on the activity with false, redraws the grid and then
 * dismisses the owner's dialog.
 */
package app.activity;

class PdfResultListener implements ToolPdfActivity.ItemCallback {
    final ToolPdfClickListener2 owner;

    PdfResultListener(ToolPdfClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(ToolPdfActivity.ColorItem bookmark) {
        this.owner.activity.setItemData(false, bookmark);
        this.owner.activity.invalidateGrid();
        this.owner.dialog.dismissDialog();
    }
}
