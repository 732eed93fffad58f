package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * A task dialog closed without OK keeps the task and its views, so the step can be opened again;
 * they are let go when the batch ends (ResizeOperation.setupTask resets each view).
 */
class TaskHistoryCancelListener implements DialogBuilder.CancelListener {
    final TaskHistoryView view;
    final ImageSaveTask task;
    final BaseActivity activity;
    final boolean[] confirmed;

    TaskHistoryCancelListener(TaskHistoryView view, ImageSaveTask task, BaseActivity activity, boolean[] confirmed) {
        this.view = view;
        this.task = task;
        this.activity = activity;
        this.confirmed = confirmed;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        // Nothing to let go here: showDialog takes the views out of this dialog's layout next time.
    }
}
