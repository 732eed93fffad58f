/*
 * Handles a choice in a rotation list. It closes both dialogs, maps the index to an angle, and
 * stores the angle on the activity with a flag that is true for any non-zero angle before
 * redrawing the grid.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class RotateListener implements DialogBuilder.ItemSelectListener {
    final ToolPdfActivity activity;
    final DialogBuilder viewer;
    final boolean clockwise;
    RotateListener(ToolPdfActivity a, DialogBuilder v, boolean cw) { activity=a; viewer=v; clockwise=cw; }
    @Override
    public void onItemSelected(DialogBuilder d, int which) {
        d.dismissDialog();
        viewer.dismissDialog();
        int angle;
        // Index 0 gives 0, 1 gives -90, 2 gives 90 and 3 gives 180. Any other index returns with
        // both dialogs already dismissed and nothing else changed.
        if (which == 0) angle=0;
        else if (which == 1) angle=-90;
        else if (which == 2) angle=90;
        else if (which == 3) angle=180;
        else return;
        activity.setItemValue(clockwise, angle, angle!=0);
        activity.invalidateGrid();
    }
}
