/*
 * Hides the pixel tool panel's tool row when the attached view is clicked; the clicked view is
 * ignored.
 */
package app.activity;

import android.view.View;

class ClearClickListener
implements View.OnClickListener {
    final PixelToolPanel owner;

    ClearClickListener(PixelToolPanel pixelToolPanel) {
        this.owner = pixelToolPanel;
    }

    public void onClick(View view) {
        this.owner.setToolRowVisible(false);
    }
}
