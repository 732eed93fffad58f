/*
 * Handles a choice from a sort-order list: closes the dialog that reported it and the one given at
 * construction, then picks ToolPdfActivity's sort.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SortOrderListener2 implements DialogBuilder.ItemSelectListener {
    final DialogBuilder dialog;
    final ToolPdfActivity activity;

    SortOrderListener2(ToolPdfActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int iIndex) {
        dialog.dismissDialog();
        this.dialog.dismissDialog();

        // Index 0 to 3 map to name ascending, name descending, time ascending and time descending;
        // any other index only closes the dialogs.
        if (iIndex == 0)
            activity.sortItems("name:asc");
        else if (iIndex == 1)
            activity.sortItems("name:desc");
        else if (iIndex == 2)
            activity.sortItems("time:asc");
        else if (iIndex == 3)
            activity.sortItems("time:desc");
    }
}
