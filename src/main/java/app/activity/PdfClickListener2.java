package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class PdfClickListener2 implements View.OnClickListener {
    final ToolPdfActivity activity;
    final DialogBuilder dialog;

    PdfClickListener2(ToolPdfActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the activity and the captured dialog to showFitDialog on each click.
        activity.showFitDialog(dialog);
    }
}
