/*
 * Flips the selected state of the color toggle, then saves the overlay filter's state with false
 * as the second argument.
 */
package app.activity;

import android.view.View;

class ToggleSelectedClickListener
implements View.OnClickListener {
    final CropFreePanel owner;

    ToggleSelectedClickListener(CropFreePanel cropFreePanel) {
        this.owner = cropFreePanel;
    }

    public void onClick(View view) {
        this.owner.colorToggle.setSelected(!this.owner.colorToggle.isSelected());
        this.owner.saveFilterState(this.owner.overlayFilter, false);
    }
}
