/*
 * Handles the error dialog's buttons. Every button closes the dialog, and button 1 also renders
 * the exception's full stack trace into a string and passes it to BugReportHelper.sendErrorReport.
 */
package app.activity;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.exception.ErrnoException2;
import lib.ui.widget.DialogBuilder;

final class ErrorDialogListener implements DialogBuilder.ButtonClickListener {
    final BaseActivity activity;
    final ErrnoException2 exception;

    ErrorDialogListener(ErrnoException2 exception, BaseActivity activity) {
        this.exception = exception;
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int buttonId) {
        builder.dismissDialog();
        if (buttonId == 1) {
            // StringWriter captures the printStackTrace output in memory instead of writing it to
            // stderr.
            StringWriter stringWriter = new StringWriter();
            this.exception.printStackTrace(new PrintWriter(stringWriter));
            BugReportHelper.sendErrorReport(this.activity, stringWriter.toString());
        }
    }
}
