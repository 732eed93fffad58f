/*
 * Click listener that calls toggleBrushLayout on the ShapeToolbar given at construction, whatever
 * view it is attached to.
 */
package app.activity;

import android.view.View;

class ActionClickListener14 implements View.OnClickListener {
    final ShapeToolbar reloadableView;

    ActionClickListener14(ShapeToolbar reloadableView) {
        this.reloadableView = reloadableView;
    }

    @Override
    public void onClick(View view) {
        this.reloadableView.toggleBrushLayout();
    }
}
