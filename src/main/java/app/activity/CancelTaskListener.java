/*
 * When the progress dialog is cancelled, stops any running file delete task, unlocks files for the
 * activity and closes the dialog. If slot 0 of showDelay is positive at that moment, it also runs
 * the completion callback half a second later.
 */
package app.activity;

import android.os.Handler;

import app.security.FileUtils;
import lib.ui.widget.DialogBuilder;

final class CancelTaskListener implements DialogBuilder.CancelListener {
    final BaseActivity activity;
    final DialogBuilder dialog;
    final Runnable onDone;
    final int[] showDelay;
    final FileDeleteTask[] task;

    CancelTaskListener(FileDeleteTask[] fileDeleteTasks, BaseActivity baseActivity, DialogBuilder dialog, Runnable runnable, int[] iArr) {
        this.task = fileDeleteTasks;
        this.activity = baseActivity;
        this.dialog = dialog;
        this.onDone = runnable;
        this.showDelay = iArr;
    }

    @Override
    public void onCancelled(DialogBuilder dialogBuilder) {
        FileDeleteTask[] fileDeleteTasks = this.task;
        // The task sits in a one-element array, so clearing slot 0 after cancelling lets any other
        // holder of the same array see that no task is running.
        if (fileDeleteTasks[0] != null) {
            fileDeleteTasks[0].cancel(true);
            this.task[0] = null;
        }
        FileUtils.setLocked(this.activity, false);
        this.dialog.dismissDialog();
        Runnable runnable = this.onDone;
        if (runnable != null && this.showDelay[0] > 0) {
            new Handler().postDelayed(runnable, 500);
        }
    }
}
