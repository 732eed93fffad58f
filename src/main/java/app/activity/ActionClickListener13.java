/*
 * Forwards each click on its view to the owning ObjectPanel, which shows its add menu.
 */
package app.activity;

import android.view.View;

class ActionClickListener13 implements View.OnClickListener {
    final ObjectPanel owner;

    ActionClickListener13(ObjectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showAddMenu();
    }
}
