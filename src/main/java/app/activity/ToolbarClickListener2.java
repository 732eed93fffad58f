/*
 * Click handler that shows the home activity's info dialog.
 */
package app.activity;

import android.view.View;

class ToolbarClickListener2 implements View.OnClickListener {
    final HomeActivity owner;

    ToolbarClickListener2(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showInfoDialog();
    }
}
