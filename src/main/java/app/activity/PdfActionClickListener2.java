/*
 * Click handler that opens the PDF tool activity's options dialog through showOptionsDialog on
 * each click.
 */
package app.activity;

import android.view.View;

class PdfActionClickListener2 implements View.OnClickListener {
    final ToolPdfActivity activity;

    PdfActionClickListener2(ToolPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showOptionsDialog();
    }
}
