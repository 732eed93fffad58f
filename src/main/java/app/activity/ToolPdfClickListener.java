/*
 * Click listener that opens the PDF capture activity's crop dialog whenever the attached view is
 * tapped.
 */
package app.activity;

import android.view.View;

class ToolPdfClickListener implements View.OnClickListener {
    final ToolPdfCaptureActivity activity;

    ToolPdfClickListener(ToolPdfCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCropDialog();
    }
}
