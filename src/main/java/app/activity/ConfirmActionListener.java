package app.activity;

import lib.ui.widget.DialogBuilder;

class ConfirmActionListener implements DialogBuilder.CancelListener {
    final TaskHistoryView owner;
    final boolean[] checked;
    final ImageSaveTask target;
    final TaskHistoryView.ResultCallback callback;

    ConfirmActionListener(TaskHistoryView taskHistoryView, boolean[] checked, ImageSaveTask imageSaveTask, TaskHistoryView.ResultCallback listener) {
        this.owner = taskHistoryView;
        this.checked = checked;
        this.target = imageSaveTask;
        this.callback = listener;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        // If the box is unchecked, the owner becomes the task's result listener before the task is
        // saved to history. The checked state is reported last.
        if (!this.checked[0]) {
            this.target.setResultListener(this.owner.taskRecord);
        }
        ToolPage.saveToHistory(this.target, this.owner.outputOptions, this.owner.taskKey, this.owner.taskRecord);
        this.callback.onResult(this.checked[0]);
    }
}
