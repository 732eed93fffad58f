/*
 * A click on the attached view calls showSortDialog on the file browser activity held since
 * construction.
 */
package app.activity;

import android.view.View;

/**
 * Opens the file browser's sort dialog.
 */
class BrowserOptionClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    BrowserOptionClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showSortDialog();
    }
}
