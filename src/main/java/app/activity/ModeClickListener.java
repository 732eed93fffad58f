/*
 * Switches the home activity to view mode 2, passing true, whichever view was clicked.
 */
package app.activity;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final HomeActivity activity;

    ModeClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setViewMode(2, true);
    }
}
