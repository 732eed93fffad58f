package app.activity;

import android.view.View;

class ClearClickListener2 implements View.OnClickListener {
    final DrawingPanel owner;

    ClearClickListener2(DrawingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Starts a new shape edit on the owner, passing null.
        owner.startShapeEdit(null);
    }
}
