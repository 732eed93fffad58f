/*
 * When the task dialog finishes, refreshes the capture activity's navigation buttons.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class PdfCaptureDialogListener implements TaskDialog.OnDoneListener {
	final ToolPdfCaptureActivity this$0;

	PdfCaptureDialogListener(ToolPdfCaptureActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onDone(TaskDialog d) {
		this$0.updateNavButtons();
	}
}
