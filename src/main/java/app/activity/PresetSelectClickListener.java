/*
 * Click listener bound to a TextOptionsPanel; each click asks the panel to show its preset list.
 */
package app.activity;

import android.view.View;

/**
 * Opens the text panel's preset list.
 */
class PresetSelectClickListener implements View.OnClickListener {
    final TextOptionsPanel panel;

    PresetSelectClickListener(TextOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.showPresetList();
    }
}
