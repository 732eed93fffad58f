/*
 * Task dialog completion listener that sends a bug report with the stored path and files[0]; files
 * must hold at least one entry, or onDone throws.
 */
package app.activity;

import java.io.File;

import lib.ui.widget.TaskDialog;

final class FileActionListener implements TaskDialog.OnDoneListener {
    final BaseActivity activity;

    final String path;

    final File[] files;

    FileActionListener(BaseActivity activity, String path, File[] files) {
        this.activity = activity;
        this.path = path;
        this.files = files;
    }

    @Override
    public void onDone(TaskDialog simpleDialog) {
        BugReportHelper.sendBugReport(this.activity, this.path, this.files[0]);
    }
}
