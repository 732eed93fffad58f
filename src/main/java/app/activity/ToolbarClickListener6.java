package app.activity;

import android.view.View;

/**
 * Opens the shape picker of the mask editor toolbar.
 */
class ToolbarClickListener6 implements View.OnClickListener {
    final ShapeToolbar owner;

    ToolbarClickListener6(ShapeToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showShapePicker();
    }
}
