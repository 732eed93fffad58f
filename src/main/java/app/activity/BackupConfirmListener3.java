/*
 * When the task dialog is done, starts the backup activity's task over the paths captured when
 * this listener was built, with a localized progress message.
 */
package app.activity;

import app.language.LocaleManager;
import lib.ui.widget.TaskDialog;

class BackupConfirmListener3 implements TaskDialog.OnDoneListener {
    final BackupUriListener2 owner;
    final String[] paths;

    BackupConfirmListener3(BackupUriListener2 owner, String[] paths) {
        this.owner = owner;
        this.paths = paths;
    }

    public void onDone(TaskDialog dialog) {
        BackupActivity activity = owner.activity;
        // The activity serves as the context for resolving the string id before runTask is called.
        String progressMessage = LocaleManager.getString2(activity, 658);
        String[] paths = this.paths;
        activity.runTask(progressMessage, paths);
    }
}
