package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * The capture crop dialog's action, run when the window is sized again: redraws the crop panel
 * for the new size.
 */
class WebCaptureConfirmListener implements DialogBuilder.ActionCallback {
    final ToolWebCaptureActivity activity;
    final AlphaAdjustPanel cropPanel;

    WebCaptureConfirmListener(ToolWebCaptureActivity activity, AlphaAdjustPanel cropPanel) {
        this.activity = activity;
        this.cropPanel = cropPanel;
    }

    @Override
    public void onAction() {
        this.cropPanel.refresh();
    }
}
