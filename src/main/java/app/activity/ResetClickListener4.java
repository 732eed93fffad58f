/*
 * Click handler that opens the pixel tool panel's scale dialog.
 */
package app.activity;

import android.view.View;

class ResetClickListener4 implements View.OnClickListener {
    final PixelToolPanel owner;
    ResetClickListener4(PixelToolPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.showScaleDialog();
    }
}
