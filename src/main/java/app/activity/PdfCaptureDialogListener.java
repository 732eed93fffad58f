package app.activity;

import lib.ui.widget.TaskDialog;

class PdfCaptureDialogListener implements TaskDialog.OnCompleteListener {
	final ToolPdfCaptureActivity this$0;

	PdfCaptureDialogListener(ToolPdfCaptureActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onComplete(TaskDialog d) {
		// Refreshes the navigation buttons once the task dialog finishes.
		this$0.updateNavButtons();
	}
}
