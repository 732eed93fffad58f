/*
 * Click listener that calls selectAll on the FileBrowserActivity given at construction, whichever
 * view was clicked.
 */
package app.activity;

import android.view.View;

class BrowseClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    BrowseClickListener(FileBrowserActivity fileBrowserActivity) {
        this.activity = fileBrowserActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.selectAll();
    }
}
