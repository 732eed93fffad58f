/*
 * Clears the font picker's keyword search and resets the picker, empties the shared typeface
 * cache, then reloads in a task dialog the user cannot cancel.
 */
package app.activity;

import android.view.View;

import app.shape.TypefaceManager;
import lib.ui.widget.LTabBar;

final class ClearTextClickListener3 implements View.OnClickListener {
    final FontManager.Views holder;
    final FontManager.PickerState adapter;
    final BaseActivity activity;
    final LTabBar tabBar;

    ClearTextClickListener3(FontManager.Views holder, FontManager.PickerState adapter, BaseActivity activity, LTabBar tabBar) {
        this.holder = holder;
        this.adapter = adapter;
        this.activity = activity;
        this.tabBar = tabBar;
    }

    @Override
    public void onClick(View v) {
        // The keyword field is emptied and loses focus before the picker state is reset, so the
        // reset starts from a blank search.
        this.holder.keywordView.setText("");
        this.holder.keywordView.clearFocus();
        this.adapter.resetState();
        TypefaceManager.getInstance().clear();
        lib.ui.widget.TaskDialog dialog = new lib.ui.widget.TaskDialog(this.activity);
        dialog.setCancelable(false);
        // The done listener and the runnable each get this listener, which gives them the holder,
        // adapter, activity and tab bar.
        dialog.setOnDoneListener(new ActionDoneListener(this));
        dialog.start(new ApplyModeRunnable(this));
    }
}
