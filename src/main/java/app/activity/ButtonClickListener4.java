/*
 * Opens the resize panel's interpolation dialog when the attached view is clicked.
 */
package app.activity;

import android.view.View;

class ButtonClickListener4 implements View.OnClickListener {
    final ResizePanel owner;

    ButtonClickListener4(ResizePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.showInterpolationDialog();
    }
}
