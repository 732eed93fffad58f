/*
 * On click, opens the directory dialog on Android API level 21 and above, and falls back to the
 * path grid dialog on older versions.
 */
package app.activity;

import android.os.Build;
import android.view.View;

class ApiLevelClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    ApiLevelClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.activity.showDirectoryDialog();
        } else {
            this.activity.showPathGridDialog();
        }
    }
}
