/*
 * Filters the panel's list as the user types. Each text change reruns the adapter's filter with
 * the full current text and the panel's filter type.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher3 implements TextWatcher {
    final FilterPanel panel;

    TextChangeWatcher3(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // filterType is read on every change, so a new type applies from the next keystroke.
        this.panel.listAdapter.filter(charSequence.toString(), this.panel.filterType);
    }
}
