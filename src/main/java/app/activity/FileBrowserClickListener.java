/*
 * Asks the file browser activity to open a directory when clicked, passing null with the flags
 * true and false.
 */
package app.activity;

import android.view.View;

class FileBrowserClickListener implements View.OnClickListener {
    FileBrowserClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }
    final FileBrowserActivity activity;
    @Override
    public void onClick(View view) {
        activity.openDirectory(null, true, false);
    }
}
