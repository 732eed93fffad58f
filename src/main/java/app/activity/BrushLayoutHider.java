/*
 * Click handler that hides the owning ShapeToolbar's brush layout, whichever view was clicked.
 */
package app.activity;

import android.view.View;

class BrushLayoutHider implements View.OnClickListener {
    final ShapeToolbar owner;

    BrushLayoutHider(ShapeToolbar shapeToolbar) {
        this.owner = shapeToolbar;
    }

    @Override
    public void onClick(
        View view) {
        this.owner.setBrushLayoutVisible(false);
    }
}
