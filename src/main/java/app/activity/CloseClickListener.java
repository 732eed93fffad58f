package app.activity;

import android.view.View;

/**
 * Hides the clone tool's row of mode buttons.
 */
class CloseClickListener implements View.OnClickListener {
    final CloneToolView owner;

    CloseClickListener(CloneToolView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setButtonRowVisible(false);
    }
}
