/*
 * Dialog action callback for the web capture screen. When the dialog's action fires it calls
 * release on the stored AlphaAdjustPanel; the activity reference is kept but not used.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class CaptureCallback implements DialogBuilder.ActionCallback {
    final AlphaAdjustPanel controller;
    final ToolWebCaptureActivity activity;

    CaptureCallback(ToolWebCaptureActivity activity, AlphaAdjustPanel controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onAction() {
        this.controller.release();
    }
}
