/*
 * Routes a popup choice over the given file list. Item 0 asks the activity to confirm deletion,
 * item 1 shares the files, and any other index does nothing.
 */
package app.activity;

import java.util.ArrayList;

import lib.ui.widget.PopupPanel;

class FileActionChoiceListener implements PopupPanel.ItemListener {
    final FileBrowserActivity activity;
    final ArrayList files;

    FileActionChoiceListener(FileBrowserActivity activity, ArrayList arrayList) {
        this.activity = activity;
        this.files = arrayList;
    }

    @Override
    public void onItemSelected(PopupPanel menu, int action) {
        if (action == 0) {
            this.activity.confirmDelete(files);
        } else if (action == 1) {
            this.activity.shareFiles(files);
        }
    }
}
