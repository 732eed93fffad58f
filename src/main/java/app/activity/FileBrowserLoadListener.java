/*
 * Runs when a file browser loading task finishes and puts the activity's loaded items into its
 * grid. The confirm button is disabled and the checks are cleared first; with reload set, a new
 * adapter built for the current column width and view mode replaces the old one, and the old one
 * is released only after the grid holds the new one.
 */
package app.activity;

import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.TaskDialog;

class FileBrowserLoadListener implements TaskDialog.OnDoneListener {
    final FileBrowserActivity activity;

    final boolean reload;
    final boolean refreshSelection;

    FileBrowserLoadListener(FileBrowserActivity activity, boolean reload, boolean refreshSelection) {
        this.activity = activity;
        this.reload = reload;
        this.refreshSelection = refreshSelection;
    }

    @Override
    public void onDone(TaskDialog browser) {
        this.activity.confirmButton.setEnabled(false);
        this.activity.adapter.clearChecked();
        if (this.reload) {
            ListAdapterBase previous = this.activity.adapter;
            FileBrowserActivity fileBrowserActivity = this.activity;
            fileBrowserActivity.adapter = new FileBrowserActivity.ItemAdapter(fileBrowserActivity, fileBrowserActivity.columnWidth);
            this.activity.adapter.setViewType(this.activity.viewMode);
            this.activity.gridView.setAdapter(this.activity.adapter);
            if (previous != null) {
                previous.release();
            }
        }
        this.activity.adapter.setItems(this.activity.items);
        // When refreshSelection is set, dirHistory restores the grid state it holds for
        // currentPath after the items are in place.
        if (this.refreshSelection) {
            this.activity.dirHistory.restore(this.activity.gridView, this.activity.currentPath);
        }
        String currentAbs = this.activity.currentDir.getAbsolutePath();
        // The up button is disabled only when the absolute path string equals rootPath exactly, or
        // equals "/" when rootPath is null.
        String rootAbs = this.activity.rootPath != null ? this.activity.rootPath : "/";
        if (currentAbs.equals(rootAbs)) {
            this.activity.upButton.setEnabled(false);
        } else {
            this.activity.upButton.setEnabled(true);
        }
        this.activity.pathView.setText(this.activity.currentDir.getPath());
    }
}
