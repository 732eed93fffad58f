package app.activity;

import android.view.View;

import lib.ui.widget.TaskDialog;

/**
 * Runs the undo through a TaskDialog instead of inside the click.
 */
class ConfirmClickListener6 implements View.OnClickListener {
    final HomeActivity owner;
    ConfirmClickListener6(HomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new TaskDialog(owner.getContext()).start(new RefreshRunnable4(this));
    }
}
