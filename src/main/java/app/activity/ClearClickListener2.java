package app.activity;

import android.view.View;

class ClearClickListener2 implements View.OnClickListener {
    final DrawingPanel owner;

    ClearClickListener2(DrawingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Delegates to DrawingPanel.clearPanel, passing null as the second argument.
        owner.startShapeEdit(null);
    }
}
