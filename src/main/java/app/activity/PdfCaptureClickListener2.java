/*
 * Click handler that calls the activity's showRetryDialog on every click, whichever view was
 * clicked.
 */
package app.activity;

import android.view.View;

class PdfCaptureClickListener2 implements View.OnClickListener {
    final ToolPdfCaptureActivity activity;
    PdfCaptureClickListener2(ToolPdfCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any click opens the go-to-page dialog.
        activity.showRetryDialog();
    }
}
