/*
 * On click, switches the home activity to view mode 2, passing false as the second argument.
 */
package app.activity;

import android.view.View;

class ModeSelectClickListener implements View.OnClickListener {
    final HomeActivity owner;

    ModeSelectClickListener(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.setViewMode(2, false);
    }
}
