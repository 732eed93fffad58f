/*
 * Spinner model that shows PDF pages numbered from 1 while the activity counts from 0: position
 * and value are currentPage + 1, and setPosition(3) shows page index 2. The range is 1 to
 * pageCount, and labels are null.
 */
package app.activity;

import app.activity.dialogs.SpinnerDialog;

class PdfPageSpinnerModel implements SpinnerDialog.Model {
    final ToolPdfCaptureActivity activity;

    PdfPageSpinnerModel(ToolPdfCaptureActivity toolActivity) {
        activity = toolActivity;
    }

    @Override
    public int getPosition() {
        return activity.currentPage + 1;
    }

    @Override
    public void setPosition(int i) {
        activity.showPage(i - 1);
    }

    @Override
    public int getMaxValue() {
        return activity.pageCount;
    }

    @Override
    public String getLabel(int i) {
        return null;
    }

    @Override
    public int getMinValue() {
        return 1;
    }

    @Override
    public int getValue() {
        return activity.currentPage + 1;
    }
}
