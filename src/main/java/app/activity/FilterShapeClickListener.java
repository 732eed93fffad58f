/*
 * Opens an OptionDialog with one slider that starts at the photo view's current filter shape
 * hardness and uses the view's scale. ShapeHardnessListener receives the result together with the
 * same slider value object.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class FilterShapeClickListener implements View.OnClickListener {
    final ShapeToolView owner;
    final Context context;
    FilterShapeClickListener(ShapeToolView shapeToolView, Context context) {
        owner = shapeToolView;
        this.context = context;
    }
    @Override
    public void onClick(View view) {
        OptionDialog.SliderValue value = new OptionDialog.SliderValue(-1, owner.controller.getPhotoView().getFilterShapeHardness(), -1, 150);
        new OptionDialog(context, owner.controller.getPhotoView().getScale(), new OptionDialog.SliderValue[]{
                value
        }, 0, null, false, new ShapeHardnessListener(this, value));
    }
}
