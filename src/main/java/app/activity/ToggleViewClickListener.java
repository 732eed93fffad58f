package app.activity;

import android.view.View;

class ToggleViewClickListener
implements View.OnClickListener {
    final CropFreePanel owner;

    ToggleViewClickListener(CropFreePanel cropFreePanel) {
        this.owner = cropFreePanel;
    }

    public void onClick(View view) {
        // Always opens the picker for the owner's color view, whichever view was clicked.
        this.owner.showColorPicker(this.owner.colorView);
    }
}
