/*
 * Moves the file browser to the parent of its current directory. The one exception is
 * multi-selection mode with at least one item selected: there it only shows a short toast and
 * stays put.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.ToastUtils;

class ParentFolderClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;
    ParentFolderClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without multi-selection, or when nothing is selected, both branches make the same
        // openDirectory call with true and true.
        if (this.activity.multiSelection)
            if (this.activity.adapter.getSelectedCount() > 0)
                ToastUtils.showShort(activity, 227);
            else
                this.activity.openDirectory(this.activity.currentDir.getParentFile(), true, true);
        else
            this.activity.openDirectory(this.activity.currentDir.getParentFile(), true, true);
    }
}
