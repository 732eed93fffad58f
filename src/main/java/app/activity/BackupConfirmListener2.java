/*
 * When the task dialog finishes, asks the owning BackupSelectionListener's activity to show the
 * result dialog for that listener's path and the stored array of paths.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class BackupConfirmListener2 implements TaskDialog.OnDoneListener {
    final BackupSelectionListener owner;
    final String[] paths;

    BackupConfirmListener2(BackupSelectionListener listener, String[] paths) {
        this.owner = listener;
        this.paths = paths;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        BackupSelectionListener listener = this.owner;
        listener.activity.showResultDialog(listener.path, this.paths);
    }
}
