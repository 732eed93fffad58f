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
        // Options are reset before the conversion starts. The dialog closes after the start call
        // returns.
        activity.resetOptions(true, null);
        activity.startConversion();
        db.dismissDialog();
    }
}
