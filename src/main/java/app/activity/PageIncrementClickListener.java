/*
 * Click handler that asks the PDF capture activity to show the page after its current one; no
 * bound is checked here.
 */
package app.activity;

import android.view.View;

class PageIncrementClickListener implements View.OnClickListener {
    final ToolPdfCaptureActivity activity;

    PageIncrementClickListener(ToolPdfCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(activity.currentPage + 1);
    }
}
