/*
 * On click, clears the owner's selection first, then adds a gradient from the picker's current
 * colors and positions.
 */
package lib.ui.widget;

import android.view.View;

class RefreshOnClick implements View.OnClickListener {

    final GradientPicker owner;

    RefreshOnClick(GradientPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.clearSelection();
        owner.addGradient(owner.picker.getColors(), owner.picker.getPositions());
    }
}
