/*
 * Item-select handler that writes the chosen index into the holder's shared array and relabels the
 * holder's button with the activity's label for that level.
 */
package app.activity;

import android.widget.Button;

import lib.ui.widget.DialogBuilder;

class ZipLevelPickListener implements DialogBuilder.ItemSelectListener {
    final LevelClickListener holder;

    ZipLevelPickListener(LevelClickListener holder) {
        this.holder = holder;
    }
    @Override
    public void onItemSelected(DialogBuilder builder, int index) {
        LevelClickListener h = holder;
        h.selected[0] = index;
        // The label is built from selected[0], which was just updated, so the button text always
        // matches the stored choice before the dialog closes.
        h.button.setText(h.activity.levelLabel(h.activity, h.selected[0]));
        builder.dismissDialog();
    }
}
