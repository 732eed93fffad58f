/*
 * Releases the given text-options preset adapter when the dialog this listener is attached to is
 * cancelled.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class CallbackListener implements DialogBuilder.CancelListener {
    final TextOptionsPanel owner;
    final TextOptionsPanel.PresetAdapter callback;

    CallbackListener(TextOptionsPanel owner, TextOptionsPanel.PresetAdapter callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onCancelled(DialogBuilder dialog) {
        // Releasing the adapter is the only action taken on cancel.
        callback.release();
    }
}
