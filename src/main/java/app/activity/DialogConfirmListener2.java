/*
 * Releases the preset adapter of the text options panel when its dialog is cancelled, so the
 * adapter is not left holding on.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DialogConfirmListener2 implements DialogBuilder.CancelListener {
    final TextOptionsPanel panel;
    final TextOptionsPanel.PresetAdapter adapter;

    DialogConfirmListener2(TextOptionsPanel textOptionsPanel, TextOptionsPanel.PresetAdapter presetAdapter) {
        this.panel = textOptionsPanel;
        this.adapter = presetAdapter;
    }

    @Override
    public void onCancelled(DialogBuilder dlg) {
        this.adapter.release();
    }
}
