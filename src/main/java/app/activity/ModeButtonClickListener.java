package app.activity;

import android.view.View;

/**
 * The drawing tool's mode button shows or hides the bar of mode buttons.
 */
class ModeButtonClickListener implements View.OnClickListener {
    final DrawingPanel owner;

    ModeButtonClickListener(DrawingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleSecondaryBar();
    }
}
