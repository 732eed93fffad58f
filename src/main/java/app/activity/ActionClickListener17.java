/*
 * Forwards every click, whichever view it comes from, to the crop panel's buildManualDialog.
 */
package app.activity;

import android.view.View;

class ActionClickListener17 implements View.OnClickListener {
    final CropPanel panel;

    ActionClickListener17(CropPanel cropPanel) {
        this.panel = cropPanel;
    }

    @Override
    public void onClick(View view) {
        this.panel.buildManualDialog();
    }
}
