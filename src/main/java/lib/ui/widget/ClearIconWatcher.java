/*
 * Text watcher that shows the owning field's clear icon while the field holds any text and hides
 * it once the field is empty.
 */
package lib.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

class ClearIconWatcher implements TextWatcher {
    final ClearableEditText owner;

    ClearIconWatcher(ClearableEditText owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after every edit, so deleting the last character hides the icon at once.
        owner.setClearIconVisible(s.length() > 0);
    }
}
