package app.activity;

import android.view.View;

/**
 * The menu button of the shape toolbar: opens the item menu of the current shape.
 */
class MenuClickListener implements View.OnClickListener {
    final ShapeToolbar owner;

    MenuClickListener(ShapeToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.showMenuPopup();
    }
}
