/*
 * Opens the resize panel's manual size dialog when the bound view is clicked.
 */
package app.activity;

import android.view.View;

class ResizePanelClickListener implements android.view.View.OnClickListener {
    final ResizePanel panel;

    ResizePanelClickListener(ResizePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        this.panel.showManualDialog();
    }
}
