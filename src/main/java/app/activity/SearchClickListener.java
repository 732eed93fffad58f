/*
 * Click handler that opens the tool panel's picker, passing the view's context, its first image
 * button, the current shape index and the view itself.
 */
package app.activity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ShapeToolView owner;

    SearchClickListener(ShapeToolView owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.toolPanel.showPicker(owner.getContext(), owner.imageButton1, owner.shapeIndex, owner);
    }
}
