package app.activity;

import android.content.Context;

/**
 * The "Allow" button of the gallery's permission panel: asks for storage access, and the grid
 * replaces the panel once it is granted (VisibilityToggleCallback).
 */
class DialogLaunchRunnable implements Runnable {
    final AlbumPickerView panel;
    final Context context;

    DialogLaunchRunnable(AlbumPickerView panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void run() {
        StorageHelper.requestStoragePermission((BaseActivity) this.context, new VisibilityToggleCallback(this));
    }
}
