package app.activity;

import android.view.View;

/**
 * Opens the mask tint colours of the filter header.
 */
class MaskClickListener implements View.OnClickListener {
    final ShapeToolView owner;

    MaskClickListener(ShapeToolView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.buildColorPalette();
    }
}
