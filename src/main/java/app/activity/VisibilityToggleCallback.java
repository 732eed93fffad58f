/*
 * Handles a permission result for the launching runnable's panel. When permission is granted, the
 * empty panel is swapped for the grid and the panel is refreshed.
 */
package app.activity;

import android.view.View;

class VisibilityToggleCallback implements StorageHelper.PermissionCallback {
    final DialogLaunchRunnable owner;

    VisibilityToggleCallback(DialogLaunchRunnable dialogLaunchRunnable) {
        this.owner = dialogLaunchRunnable;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            // On denial only the error view is shown, and the placeholder stays.
            owner.panel.emptyPanel.setVisibility(View.GONE);
            owner.panel.grid.setVisibility(View.VISIBLE);
            owner.panel.refresh();
            return;
        }
        owner.panel.emptyText.setVisibility(View.VISIBLE);
    }
}
