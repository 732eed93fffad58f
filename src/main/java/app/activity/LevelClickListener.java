/*
 * Each click builds a new list dialog of ten level labels with the level in selected[0] marked,
 * and hands item picks and button clicks to two listeners that each receive this object, so they
 * can reach its activity, array and button.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

/**
 * Opens the compression level picker (levels 0 to 9) of the zip options.
 */
class LevelClickListener implements View.OnClickListener {
    final ToolZipActivity activity;
    /**
     * A one-element array, so the current level is shared with whoever holds the same array.
     */
    final int[] selected;
    final Button button;

    LevelClickListener(ToolZipActivity activity, int[] selected, Button button) {
        this.activity = activity;
        this.selected = selected;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder dlg = new DialogBuilder(activity);
        dlg.setButtonText(2, LocaleManager.getString2(activity, 50));
        // Ten entries, and entry i gets the label for level i, so a list index equals its level.
        String[] items = new String[10];
        for (int i = 0; i < items.length; i++) {
            items[i] = activity.levelLabel(activity, i);
        }
        dlg.setItems(items, selected[0]);
        dlg.setItemSelectListener(new ZipLevelPickListener(this));
        dlg.setClickListener(new DialogDismissListener3(this));
        dlg.show();
    }
}
