/*
 * Handles a URI picked for a backup file. It works out a file name from the URI, then loads the
 * URI in a background task dialog. The load runnable and the confirm listener that runs on
 * completion share one two-slot result array.
 */
package app.activity;

import android.net.Uri;

import java.io.File;

import core.settings.SettingsStore;
import app.security.FileUtil;
import lib.ui.widget.TaskDialog;

class BackupUriListener2
implements FilePickHelper.UriCallback {
    final BackupActivity activity;

    BackupUriListener2(BackupActivity backupActivity) {
        this.activity = backupActivity;
    }

    @Override
    public void onUri(Uri uri) {
        String string;
        // For file URIs the parent directory is saved as Backup.Dir, or "/" when there is no
        // parent. Other schemes take the name from FileUtil.getDisplayName.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            string = file.getName();
            File parentFile = file.getParentFile();
            SettingsStore.getInstance().putString("Backup.Dir", parentFile != null ? parentFile.getAbsolutePath() : "/");
        } else {
            string = FileUtil.getDisplayName(this.activity, uri);
        }
        // Both slots start null, and the same array goes to the runnable and to the done listener.
        String[] results = new String[]{null, null};
        TaskDialog runner = new TaskDialog(this.activity);
        runner.setOnDoneListener(new BackupConfirmListener3(this, results));
        runner.start(new UriLoadRunnable(this, uri, string, results));
    }
}
