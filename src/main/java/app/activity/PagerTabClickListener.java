package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class PagerTabClickListener implements View.OnClickListener {
    final ShapeToolbar owner;
    final PopupPanel dialog;
    final int position;

    PagerTabClickListener(ShapeToolbar shapeToolbar, PopupPanel dialog, int i) {
        this.owner = shapeToolbar;
        this.dialog = dialog;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The popup always closes. Re-picking the current shape does nothing; otherwise the index
        // is updated before selectShape reads that shape.
        if (this.owner.selectedShapeIndex != this.position) {
            this.owner.selectedShapeIndex = this.position;
            this.owner.selectShape(this.owner.shapeObjects.get(this.owner.selectedShapeIndex), true, true);
        }
    }
}
