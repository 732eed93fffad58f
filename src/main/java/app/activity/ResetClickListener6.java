/*
 * On click, shows the text options align popup anchored to the shadow button, with gravity
 * centered on both axes.
 */
package app.activity;

import android.view.Gravity;
import android.view.View;

class ResetClickListener6 implements View.OnClickListener {
    final TextOptionsPanel owner;
    ResetClickListener6(TextOptionsPanel view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.showAlignPopup(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, owner.shadowButton);
    }
}
