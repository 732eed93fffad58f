package app.activity;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final ShapeToolView owner;
    ActionClickListener2(ShapeToolView owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Applies the pending action on the host's photo view.
        owner.editorHost.getPhotoView().applyAction();
    }
}
