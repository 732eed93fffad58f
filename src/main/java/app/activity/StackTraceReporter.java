/*
 * Closes the dialog, writes the graphics exception's full stack trace into a string through a
 * StringWriter, and passes that text to BugReportHelper to show log options for the activity.
 */
package app.activity;

import graphics.common.GraphicsException;
import java.io.PrintWriter;
import java.io.StringWriter;
import lib.ui.widget.DialogBuilder;

final class StackTraceReporter implements Runnable {
    StackTraceReporter(DialogBuilder dialog, GraphicsException e, BaseActivity activity) {
        this.dialog = dialog;
        this.error = e;
        this.activity = activity;
    }
    final DialogBuilder  dialog;
    final GraphicsException  error;
    final BaseActivity activity;
    @Override
    public void run() {
        dialog.dismissDialog();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        error.printStackTrace(printWriter);
        BugReportHelper.showLogOptions(activity, writer.toString());
    }
}
