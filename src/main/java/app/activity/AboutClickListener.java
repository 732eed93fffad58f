/*
 * Click handler that forwards every tap to the owning PixelToolPanel, which then opens its size
 * dialog.
 */
package app.activity;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final PixelToolPanel owner;

    AboutClickListener(PixelToolPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.showSizeDialog();
    }
}
