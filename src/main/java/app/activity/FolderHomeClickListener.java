/*
 * Reloads the font picker's folder tab at FileUtil's default directory, in the background through
 * a TaskDialog, using the same runnable and done callback as a folder row tap and the up button.
 */
package app.activity;

import android.view.View;

import java.io.File;

import app.security.FileUtil;
import lib.ui.widget.TaskDialog;

/**
 * Moves the font picker's folder tab back to the default folder.
 */
class FolderHomeClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final FontManager.PickerState state;
    final FontManager.Views views;

    FolderHomeClickListener(BaseActivity activity, FontManager.PickerState state, FontManager.Views views) {
        this.activity = activity;
        this.state = state;
        this.views = views;
    }

    @Override
    public void onClick(View v) {
        TaskDialog loader = new TaskDialog(activity);
        loader.setOnDoneListener(new ActionCallback2(state, activity, views));
        // A fresh TaskDialog is made for each click, so every click starts its own load.
        loader.start(new FileActionRunnable2(new File(FileUtil.getDefaultDirectory(null))));
    }
}
