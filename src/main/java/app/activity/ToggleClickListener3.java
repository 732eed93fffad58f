/*
 * Click handler that applies the antialias checkbox's current state to the photo view's cutout,
 * passing true as the second argument.
 */
package app.activity;

import android.view.View;

class ToggleClickListener3 implements View.OnClickListener {
    final CutoutEditor owner;

    ToggleClickListener3(CutoutEditor cutoutPanel) {
        this.owner = cutoutPanel;
    }

    @Override
    public void onClick(View view) {
        this.owner.getPhotoView().setCutoutAntialias(this.owner.antialiasCheck.isChecked(), true);
    }
}
