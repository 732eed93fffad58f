package app.activity;

import android.view.View;

/**
 * Opens the blur rows (property 15) of the text panel.
 */
class ToolbarClickListener7 implements View.OnClickListener {
    final TextOptionsPanel panel;

    ToolbarClickListener7(TextOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.showAlignPopup(15, panel.blurButton);
    }
}
