/*
 * When the task dialog finishes, shows the result dialog with localized string 656 and the
 * destination paths.
 */
package app.activity;

import app.language.LocaleManager;
import lib.ui.widget.TaskDialog;

class BackupConfirmListener implements TaskDialog.OnDoneListener {

    final BackupUriListener owner;
    final String[] paths;

    BackupConfirmListener(final BackupUriListener backupUriListener, final String[] destPath) {
        this.owner = backupUriListener;
        this.paths = destPath;
    }

    @Override
    public void onDone(final TaskDialog dlg) {
        // The paths array is read only now, so it shows whatever the array holds at that moment.
        owner.activity.showResultDialog(LocaleManager.getString2(owner.activity, 656), paths);
    }
}
