/*
 * Opens the options panel's overflow shape picker when clicked.
 */
package app.shape;

import android.view.View;

class WarpMoreClickListener implements View.OnClickListener {
    final WarpPanel.WarpOptionsPanel owner;

    WarpMoreClickListener(WarpPanel.WarpOptionsPanel shapeDialog) {
        this.owner = shapeDialog;
    }

    @Override
    public void onClick(View view) {
        owner.showShapePicker();
    }
}
