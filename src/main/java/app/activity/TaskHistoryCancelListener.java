package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * A task dialog closed without OK lets go of the task's views.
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
        if (!confirmed[0]) {
            view.reset();
        }
    }
}
