/*
 * A click handler whose only action is the file browser's clearSelection call; the clicked view is
 * ignored.
 */
package app.activity;

import android.view.View;

/**
 * Unchecks every file in the file browser.
 */
class FileBrowserClickListener2 implements View.OnClickListener {
    final FileBrowserActivity activity;

    FileBrowserClickListener2(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearSelection();
    }
}
