/*
 * Home-screen dialog button listener that closes the dialog for any button index; the owner
 * reference is unused.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissListener8 implements DialogBuilder.ButtonClickListener {
    final HomeActivity owner;

    DismissListener8(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
    }
}
