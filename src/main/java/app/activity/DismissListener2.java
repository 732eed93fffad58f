/*
 * Closes the resize panel's dialog on any button, with no other effect.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissListener2 implements DialogBuilder.ButtonClickListener {
    final ResizePanel panel;

    DismissListener2(ResizePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onButtonClick(DialogBuilder d, int which) {
        d.dismissDialog();
    }
}
