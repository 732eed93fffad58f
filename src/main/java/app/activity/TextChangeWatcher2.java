/*
 * Text watcher that pushes the field's full current text to a text-input view on every edit; the
 * before and after callbacks do nothing.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher2 implements TextWatcher {
    final ControlsHost owner; final ControlsHost.TextInputView listener;
    TextChangeWatcher2(ControlsHost owner, ControlsHost.TextInputView listener) { this.owner = owner; this.listener = listener; }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    /**
     * Sends the whole text, not just the changed range, so the receiver always ends up with the
     * field's complete contents.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { listener.setText(s.toString()); }
    @Override public void afterTextChanged(Editable s) { }
}
