/*
 * Flips the button's selected state on each click and passes the new state to the preset adapter
 * as its selection mode.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;

class CheckToggleClickListener implements View.OnClickListener {
    final TextOptionsPanel owner;
    final ImageButton button;
    final TextOptionsPanel.PresetAdapter callback;

    CheckToggleClickListener(TextOptionsPanel owner, ImageButton button, TextOptionsPanel.PresetAdapter callback) {
        this.owner = owner;
        this.button = button;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // XOR with true negates the current state, so selected becomes unselected and the reverse.
        boolean selected = this.button.isSelected() ^ true;
        this.callback.setSelectionMode(selected);
        this.button.setSelected(selected);
    }
}
