package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissCallback3 implements DialogBuilder.ActionCallback {
    final ObjectPanel panel;
    final AlphaAdjustPanel controller;

    DismissCallback3(ObjectPanel panel, AlphaAdjustPanel controller) {
        this.panel = panel;
        this.controller = controller;
    }

    @Override
    public void onAction() {
        // Reacts to the dialog action (window resized) by redrawing the controller.
        this.controller.refresh();
    }
}
