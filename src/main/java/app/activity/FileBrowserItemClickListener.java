/*
 * Handles taps in the font picker's list. The row is looked up in the picker state under the
 * selected tab, then either loaded as a folder by a background TaskDialog or passed on as the
 * chosen font.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import app.shape.FontEntry;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LTabBar;
import lib.ui.widget.TaskDialog;

/**
 * A row of the font picker: a folder row opens that folder, a font row closes the picker and
 * hands the font and its tab name to the listener.
 */
class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    final DialogBuilder dialog;
    final FontManager.FontSelectListener listener;
    final LTabBar tabBar;
    final BaseActivity activity;
    final FontManager.PickerState state;
    final FontManager.Views views;

    FileBrowserItemClickListener(DialogBuilder dialog, FontManager.FontSelectListener listener, LTabBar tabBar, BaseActivity activity, FontManager.PickerState state, FontManager.Views views) {
        this.dialog = dialog;
        this.listener = listener;
        this.tabBar = tabBar;
        this.activity = activity;
        this.state = state;
        this.views = views;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tab = tabBar.getSelectedItem();
        // The same position stands for different rows on each tab, so the item is resolved with
        // the tab that is selected at tap time.
        Object item = state.itemAt(tab, position);
        if (item instanceof File) {
            // A new TaskDialog is made per tap: FileActionRunnable2 loads the folder, and
            // ActionCallback2 gets the picker state and views to use once the task is done.
            TaskDialog loader = new TaskDialog(activity);
            loader.setOnDoneListener(new ActionCallback2(state, activity, views));
            loader.start(new FileActionRunnable2((File) item));
        } else if (item instanceof FontEntry) {
            // The picker is dismissed before the listener runs; items that are neither a File nor
            // a FontEntry are ignored.
            dialog.dismissDialog();
            listener.onFontSelected((FontEntry) item, FontManager.tabName(tab));
        }
    }
}
