/*
 * Applies the chosen color item to the activity, redraws its grid and then closes the dialog held
 * by the owning click listener.
 */
package app.activity;

class PdfSelectionListener implements ToolPdfActivity.ItemCallback {
    final PdfDialogClickListener owner;

    PdfSelectionListener(PdfDialogClickListener pdfDialogClickListener) {
        this.owner = pdfDialogClickListener;
    }

    @Override
    public void onItemSelected(ToolPdfActivity.ColorItem item) {
        this.owner.activity.setItemData(true, item);
        this.owner.activity.invalidateGrid();
        this.owner.dialog.dismissDialog();
    }
}
