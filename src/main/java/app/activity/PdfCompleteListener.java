package app.activity;

/**
 * Gives the checked pages the chosen label, refreshes the list and closes the dialog.
 */
class PdfCompleteListener implements ToolPdfActivity.ItemCallback {
    final PdfToolClickListener2 owner;

    PdfCompleteListener(PdfToolClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(ToolPdfActivity.ColorItem item) {
        owner.activity.setItemData(true, item);
        owner.activity.invalidateGrid();
        owner.dialog.dismissDialog();
    }
}
