/*
 * Click handler that flips the captured toggle view's checked state on each click, whichever view
 * was clicked.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.ToggleView;

final class ViewToggleListener implements View.OnClickListener {
    final ToggleView toggle;

    ViewToggleListener(ToggleView toggleView) {
        this.toggle = toggleView;
    }

    @Override
    public void onClick(View view) {
        this.toggle.setChecked(!this.toggle.isChecked());
    }
}
