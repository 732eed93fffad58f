/*
 * Toggles the owning ShapeToolView's brush layout on every tap.
 */
package app.activity;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {
    final ShapeToolView owner;

    OwnerClickListener(ShapeToolView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.toggleBrushLayout();
    }
}
