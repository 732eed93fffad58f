package app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The "App settings" button of the gallery's permission panel: opens the app's system settings,
 * where storage access can be allowed.
 */
class PermissionPanelListener implements Runnable {
    final AlbumPickerView panel;
    final Context context;

    PermissionPanelListener(AlbumPickerView panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.context.getPackageName()));
        try {
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ((BaseActivity) this.context).showError(21, null, null);
        }
    }
}
