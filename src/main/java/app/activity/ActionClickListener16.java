/*
 * Click listener that opens the crop panel's preset dialog on every click, whichever view was
 * clicked.
 */
package app.activity;

import android.view.View;

class ActionClickListener16 implements View.OnClickListener {
    final CropPanel owner;
    ActionClickListener16(CropPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        owner.buildPresetDialog();
    }
}
