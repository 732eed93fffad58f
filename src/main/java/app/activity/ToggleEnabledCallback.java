/*
 * Handles the history view's result for a toggle listener. On success it re-enables the listener's
 * button and sets its icon to the minus drawable tinted with the listener's tint; on failure both
 * are left unchanged.
 */
package app.activity;

import cook.myphoto.editor.R;

import app.language.LocaleManager;

class ToggleEnabledCallback implements TaskHistoryView.ResultCallback {
    final ToggleClickListener5 listener;

    ToggleEnabledCallback(ToggleClickListener5 listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.listener.button.setEnabled(true);
            this.listener.icon.setImageDrawable(LocaleManager.getTintedDrawable(this.listener.context, R.drawable.ic_minus, this.listener.tint));
        }
    }
}
