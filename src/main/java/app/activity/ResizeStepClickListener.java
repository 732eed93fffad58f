package app.activity;

import android.view.View;

/**
 * The multi-task's resize step button: opens the resize settings again; closing them keeps the
 * step as it is.
 */
class ResizeStepClickListener implements View.OnClickListener, TaskHistoryView.ResultCallback {
    final ResizeOperation owner;

    ResizeStepClickListener(ResizeOperation owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.resizeItem.showDialog(this);
    }

    @Override
    public void onResult(boolean confirmed) {
    }
}
