/*
 * Starts a picker for a PDF file and returns the result to the capture activity under request code
 * 5020.
 */
package app.activity;

import android.view.View;

import app.security.BuildFlags;

class PdfCaptureClickListener implements View.OnClickListener {

    final ToolPdfCaptureActivity activity;

    PdfCaptureClickListener(ToolPdfCaptureActivity toolPdfCaptureActivity) {
        this.activity = toolPdfCaptureActivity;
    }

    @Override
    public void onClick(View v) {
        // BuildFlags.LOLLIPOP_API chooses the typed URI picker; otherwise the MIME picker is used.
        if (BuildFlags.LOLLIPOP_API) {
            ImagePickers.launchUriPickerTyped(activity, 5020,
                    "application/pdf", false,
                    "PDF_CAPTURE_GET_FILE", "Tools.PdfCapture");
        } else {
            // Both branches pass the same code, MIME type and keys, so the result is handled in
            // one place.
            ImagePickers.launchMimePicker(activity, 5020,
                    "application/pdf", false,
                    "PDF_CAPTURE_GET_FILE", "Tools.PdfCapture");
        }
    }


}
