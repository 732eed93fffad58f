/*
 * Opens a PDF for the capture tool. It rejects non-PDF input, then tries to open the renderer, and
 * on an I/O or argument failure retries from a temporary copy. Each attempt's result goes to
 * countFailure. Any error left after that is mapped to a message, and the first render runs only
 * if a renderer exists and pages remain.
 */
package app.activity;

import java.io.FileNotFoundException;
import java.io.IOException;

import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import app.analytics.Analytics;

class PdfCaptureTask implements Runnable {
    final ToolPdfCaptureActivity activity;

    PdfCaptureTask(ToolPdfCaptureActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // For a non-PDF file, the message template gets format set to PDF and nothing else is
        // tried.
        if (!activity.checkIsPdf()) {
            StringTemplate textTemplate = new StringTemplate(LocaleManager.getString2(activity, 25));
            textTemplate.put("format", "PDF");
            activity.showError(textTemplate.render(), null, null);
            return;
        }

        final ToolPdfCaptureActivity activity = this.activity;
        Throwable error = activity.openRenderer();
        activity.countFailure(error);

        // Only IOException and IllegalArgumentException trigger the temp-copy retry. Other errors
        // go straight to reporting.
        boolean tryTemp = error != null && (error instanceof IOException || error instanceof IllegalArgumentException);
        if (tryTemp) {
            // The first renderer is closed before the retry opens the copy.
            activity.closeRenderer();
            error = activity.copyToTempAndOpen();
            activity.countFailure(error);
            if (error == null) {
                Analytics.logEvent(activity, "etc", "tool-pdf-capture-tmp");
            }
        }

        if (error != null) {
            activity.closeRenderer();

            // SecurityException and FileNotFoundException have their own message ids. Any other
            // error is shown with id 42, wrapped in ErrnoException2 unless it already is one.
            if (error instanceof SecurityException) {
                activity.showError(298, null, null);
            } else if (error instanceof FileNotFoundException) {
                activity.showError(22, null, null);
            } else if (error instanceof ErrnoException2) {
                activity.showError(42, error.toString(), (ErrnoException2) error);
            } else {
                activity.showError(42, error.toString(), new ErrnoException2(error));
            }
        }

        // Rendering needs a renderer and currentPage below pageCount. For example, currentPage 0
        // with pageCount 0 renders nothing.
        if (activity.pdfRenderer != null && activity.currentPage < activity.pageCount) {
            activity.renderTask.run();
        }
    }
}
