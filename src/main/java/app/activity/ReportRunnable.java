/*
 * Holds an activity, two strings and an error, and shows them in an error dialog through
 * BugReportHelper when run, so the report can be posted for later execution.
 */
package app.activity;

import app.exception.ErrnoException2;

final class ReportRunnable implements Runnable {
    final BaseActivity sink;
    final String target;
    final String message;
    final ErrnoException2 error;

    ReportRunnable(BaseActivity baseActivity, String str, String str2, ErrnoException2 errnoException2) {
        this.sink = baseActivity;
        this.target = str;
        this.message = str2;
        this.error = errnoException2;
    }

    @Override
    public void run() {
        BugReportHelper.showErrorDialog(this.sink, this.target, this.message, this.error);
    }
}
