/*
 * Cancel handler for a PresetManager dialog that keeps a reference to the PresetAdapter it
 * displays; the owner is stored, but the cancel path uses only the adapter.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class ShowCallbackListener implements DialogBuilder.CancelListener {
    final PresetManager owner;
    final PresetManager.PresetAdapter adapter;

    ShowCallbackListener(PresetManager owner,PresetManager.PresetAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    /**
     * Runs on cancel and releases the adapter's resources through `release`.
     */
    @Override
    public void onCancelled(DialogBuilder dialog) {
        this.adapter.release();
    }
}
