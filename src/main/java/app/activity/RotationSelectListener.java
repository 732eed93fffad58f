/*
 * Item listener for an angle list that applies the pick through the activity, then closes this
 * list and its parent dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Sets the picked angle on the checked frames, or on all when none is checked.
 */
class RotationSelectListener implements DialogBuilder.ItemSelectListener {
    final ToolGifActivity activity;
    final DialogBuilder parent;
    final boolean checkedOnly;

    RotationSelectListener(ToolGifActivity activity, DialogBuilder parent, boolean checkedOnly) {
        this.activity = activity;
        this.parent = parent;
        this.checkedOnly = checkedOnly;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        // The item index maps to degrees: 0 to 0, 1 to -90, 2 to 90, 3 to 180.
        int[] angles = { 0, -90, 90, 180 };
        // An out-of-range index changes nothing, but the dialogs still close.
        if (index >= 0 && index < angles.length) {
            activity.setItemValue(checkedOnly, angles[index], false);
            activity.invalidateGrid();
        }
        dialog.dismissDialog();
        if (parent != null) {
            parent.dismissDialog();
        }
    }
}
