package app.activity;

import android.view.View;

/**
 * Switches the file browser between list (0) and grid (1) view.
 */
class BrowserModeToggleListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    BrowserModeToggleListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setViewMode(activity.viewMode == 0 ? 1 : 0);
    }
}
