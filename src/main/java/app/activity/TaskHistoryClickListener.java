package app.activity;

import app.exception.ErrnoException2;
import lib.ui.widget.DialogBuilder;

/**
 * OK checks the task's settings and reports true; the other button reports false.
 */
class TaskHistoryClickListener implements DialogBuilder.ButtonClickListener {
    final TaskHistoryView view;
    final boolean[] confirmed;
    final ImageSaveTask task;
    final TaskHistoryView.ResultCallback callback;

    TaskHistoryClickListener(TaskHistoryView view, boolean[] confirmed, ImageSaveTask task, TaskHistoryView.ResultCallback callback) {
        this.view = view;
        this.confirmed = confirmed;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        if (which == 0) {
            String error = task.buildName(view);
            if (error != null) {
                view.getActivity().showError(error, (String) null, (ErrnoException2) null);
                return;
            }
            confirmed[0] = true;
        }
        dialog.dismissDialog();
        callback.onResult(which == 0);
    }
}
