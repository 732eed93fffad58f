package app.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

/**
 * The manifest's backup agent: the system's backup takes the settings files ("settings" and
 * "settings.lists", see SettingsStore). BaseActivity.onDestroy asks for a backup run.
 */
public class LBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        addHelper("settings", new SharedPreferencesBackupHelper(this, "settings", "settings.lists"));
    }

    public static void requestBackup(Context context) {
        try {
            new BackupManager(context).dataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
