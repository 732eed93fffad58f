package app.activity;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final ShapeToolView owner;
    ActionClickListener2(ShapeToolView owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Undoes the last brush stroke of the filter mask.
        owner.controller.getPhotoView().undoFilterBrush();
    }
}
