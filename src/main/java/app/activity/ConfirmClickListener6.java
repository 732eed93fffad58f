package app.activity;

import android.view.View;

import lib.ui.widget.UiRunner;

/**
 * Posts the photo reload through UiRunner instead of running it inside the click.
 */
class ConfirmClickListener6 implements View.OnClickListener {
    final ReloadPanel owner;
    ConfirmClickListener6(ReloadPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new UiRunner(owner.getContext()).post(new RefreshRunnable4(this));
    }
}
