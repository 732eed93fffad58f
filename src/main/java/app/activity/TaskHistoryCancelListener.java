package app.activity;

import lib.ui.widget.DialogBuilder;

class TaskHistoryCancelListener implements DialogBuilder.CancelListener {
    final TaskHistoryView owner;
    final boolean[] checked;
    final ImageSaveTask target;
    final TaskHistoryView.ResultCallback callback;

    TaskHistoryCancelListener(TaskHistoryView taskHistoryView, boolean[] checked, ImageSaveTask imageSaveTask, TaskHistoryView.ResultCallback listener) {
        this.owner = taskHistoryView;
        this.checked = checked;
        this.target = imageSaveTask;
        this.callback = listener;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        // Without OK, the task takes back the settings of its history record before the task is
        // saved to history. The checked state is reported last.
        if (!this.checked[0]) {
            this.target.setResultListener(this.owner.taskRecord);
        }
        ToolPage.saveToHistory(this.target, this.owner.outputOptions, this.owner.taskKey, this.owner.taskRecord);
        this.callback.onResult(this.checked[0]);
    }
}
