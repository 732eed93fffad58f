package app.activity;

import android.view.View;

/**
 * The clone tool's mode button shows or hides the row of mode buttons.
 */
class CloneModeButtonListener implements View.OnClickListener {
    final CloneToolView owner;

    CloneModeButtonListener(CloneToolView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleButtonRow();
    }
}
