package app.activity;

class PdfSelectionListener implements ToolPdfActivity.ItemCallback {
    final PdfDialogClickListener owner;

    PdfSelectionListener(PdfDialogClickListener pdfDialogClickListener) {
        this.owner = pdfDialogClickListener;
    }

    /**
     * Applies the picked item and refreshes the views before closing the dialog that offered it.
     */
    @Override
    public void onItemSelected(ToolPdfActivity.ColorItem item) {
        this.owner.activity.selectItem(true, item);
        this.owner.activity.refreshViews();
        this.owner.dialog.dismissDialog();
    }
}
