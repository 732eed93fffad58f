package app.activity;

import android.view.View;

class BrushModeClickListener2 implements View.OnClickListener {
    final ShapeToolbar owner;
    final int index;

    BrushModeClickListener2(ShapeToolbar owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // index picks the entry in owner.brushModeOrder. The mode is set before updateModeViews,
        // so the buttons reflect it.
        owner.editor.setBrushMode(owner.brushModeOrder[index]);
        owner.updateModeViews();
    }
}
