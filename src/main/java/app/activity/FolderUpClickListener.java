/*
 * Moves the font picker's folder tab one level up by loading the parent folder in a background
 * TaskDialog, with the same runnable and done callback that folder rows and the home button use.
 */
package app.activity;

import android.view.View;

import java.io.File;

import lib.ui.widget.TaskDialog;

/**
 * Moves the font picker's folder tab to the parent of the current folder; at the top nothing
 * happens.
 */
class FolderUpClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final FontManager.PickerState state;
    final FontManager.Views views;

    FolderUpClickListener(BaseActivity activity, FontManager.PickerState state, FontManager.Views views) {
        this.activity = activity;
        this.state = state;
        this.views = views;
    }

    @Override
    public void onClick(View v) {
        // The current folder comes from FontManager's static currentPath; with no path, or at a
        // root where getParentFile returns null, parent is null.
        File parent = FontManager.currentPath != null ? new File(FontManager.currentPath).getParentFile() : null;
        if (parent == null) {
            // Nothing is loaded then, so the tab stays where it is.
            return;
        }
        TaskDialog loader = new TaskDialog(activity);
        loader.setOnDoneListener(new ActionCallback2(state, activity, views));
        loader.start(new FileActionRunnable2(parent));
    }
}
