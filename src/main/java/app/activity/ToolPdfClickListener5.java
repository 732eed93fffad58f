/*
 * Opens the PDF tool's save dialog on every click.
 */
package app.activity;

import android.view.View;

class ToolPdfClickListener5 implements View.OnClickListener {
    final ToolPdfActivity activity;

    ToolPdfClickListener5(ToolPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showSaveDialog();
    }
}
