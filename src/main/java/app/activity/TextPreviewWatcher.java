/*
 * After every edit, the whole current text and the panel's extraParams are passed to the panel's
 * preview. The two other TextWatcher callbacks do nothing.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the typed text in the text panel's preview.
 */
class TextPreviewWatcher implements TextWatcher {
    final TextOptionsPanel panel;

    TextPreviewWatcher(TextOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full text is sent again on each change, not just the changed range.
        panel.preview.showText(s.toString(), panel.extraParams);
    }
}
