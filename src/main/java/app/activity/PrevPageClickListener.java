/*
 * Click handler that passes currentPage - 1 to showPage, so page 3 becomes page 2.
 */
package app.activity;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final ToolPdfCaptureActivity activity;
    PrevPageClickListener(ToolPdfCaptureActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.showPage(activity.currentPage-1);
    }
}
