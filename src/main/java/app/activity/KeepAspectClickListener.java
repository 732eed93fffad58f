package app.activity;

import android.view.View;

/**
 * The keep aspect ratio box of the text panel sets the style's lock ratio.
 */
class KeepAspectClickListener implements View.OnClickListener {
    final TextOptionsPanel panel;

    KeepAspectClickListener(TextOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.style.clearLockRatio(panel.keepAspectRatioBox.isChecked());
    }
}
