/*
 * Click handler that sets the photo view's filter brush mode to the owner's brushModes[index],
 * then lets the owner update for that mode.
 */
package app.activity;

import android.view.View;

class BrushModeClickListener implements View.OnClickListener {
    final ShapeToolView owner;
    final int index;

    BrushModeClickListener(ShapeToolView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        owner.controller.getPhotoView().setFilterBrushMode(owner.brushModes[index]);
        owner.updateForMode();
    }
}
