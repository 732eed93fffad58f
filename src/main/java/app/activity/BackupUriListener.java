/*
 * Handles a URI picked for a restore by finding a display name for it and then running a
 * RestoreTask inside a TaskDialog, with BackupConfirmListener as the dialog's done listener. For a
 * file URI the name comes from the path, and the parent folder is saved as the Backup.Dir setting.
 * For other schemes the name comes from FileUtil.
 */
package app.activity;

import android.net.Uri;

import app.security.FileUtil;
import core.settings.SettingsStore;
import lib.ui.widget.TaskDialog;

import java.io.File;

class BackupUriListener implements FilePickHelper.UriCallback {
    final BackupActivity activity;
    BackupUriListener(BackupActivity backupActivity) {
        activity = backupActivity;
    }

    @Override
    public void onUri(Uri uri) {
        String str;
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            str = file.getName();
            File parent = file.getParentFile();
            // A path with no parent folder saves the root path, so the setting always gets a
            // value.
            SettingsStore.getInstance().putString("Backup.Dir", parent != null ? parent.getAbsolutePath() : "/");
        } else {
            str = FileUtil.getFileName(activity, uri);
        }
        // The task and the done listener get this same two-slot array, and both slots start as
        // null.
        String[] results = new String[]{null, null};
        TaskDialog dialog = new TaskDialog(activity);
        dialog.setOnDoneListener(new BackupConfirmListener(this, results));
        dialog.start(new RestoreTask(this, uri, str, results));
    }
}
