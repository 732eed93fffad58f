/*
 * Cancel listener that forwards the dialog's cancellation to the stored panel, so backing out of
 * the dialog runs the panel's own cancel handling.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissListener5 implements DialogBuilder.CancelListener {
  final ToolWebCaptureActivity activity;
  final AlphaAdjustPanel controller;

DismissListener5(ToolWebCaptureActivity activity, AlphaAdjustPanel controller) {
  this.activity = activity;
  this.controller = controller;
}

@Override
public void onCancelled(DialogBuilder dialog) {
  this.controller.cancel();
}
}
