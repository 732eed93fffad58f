/*
 * Click handler that forwards a tap on its view to the resize panel's size menu.
 */
package app.activity;

import android.view.View;

class ActionClickListener9 implements View.OnClickListener {
    final ResizePanel owner;
    ActionClickListener9(ResizePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; any view with this listener opens the same menu.
        owner.showSizeMenu();
    }
}
