/*
 * Opens the save dialog once the task dialog is done, but only when a source path was set.
 */
package app.activity;

class ShowListener implements lib.ui.widget.TaskDialog.OnDoneListener {
    final SaveToStorageTask task;

    ShowListener(SaveToStorageTask task) {
        this.task = task;
    }

    @Override
    public void onDone(lib.ui.widget.TaskDialog dlg) {
        // With no source path there is nothing to save, so the done event is ignored.
        if (this.task.sourcePath != null) {
            this.task.launchSaveDialog();
        }
    }
}
