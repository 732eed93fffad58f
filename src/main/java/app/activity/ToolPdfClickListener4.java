package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class ToolPdfClickListener4 implements View.OnClickListener {
    final DialogBuilder db;
    final ToolPdfActivity activity;

    ToolPdfClickListener4(ToolPdfActivity activity, DialogBuilder db) {
        this.activity = activity;
        this.db = db;
    }

    @Override
    public void onClick(View view) {
        // The checked pages lose their label and the grid is redrawn. The dialog closes after that
        // returns.
        activity.setItemData(true, null);
        activity.invalidateGrid();
        db.dismissDialog();
    }
}
