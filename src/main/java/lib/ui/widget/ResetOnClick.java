/*
 * On click, passes -1 as both arguments to the owner picker's setColors, whatever the picker
 * currently holds.
 */
package lib.ui.widget;

import android.view.View;

class ResetOnClick implements View.OnClickListener {

    final GradientPicker owner;

    ResetOnClick(GradientPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.picker.setColors(-1, -1);
    }
}
