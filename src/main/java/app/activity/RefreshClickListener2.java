/*
 * Opens the owning ShapeToolView's shape menu on any click, whichever view was clicked.
 */
package app.activity;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final ShapeToolView owner;

    RefreshClickListener2(ShapeToolView view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        owner.showShapeMenu();
    }
}
