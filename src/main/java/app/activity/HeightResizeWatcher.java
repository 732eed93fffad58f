/*
 * Keeps a resize dialog's width in step with its height field. It shares an int array with the
 * width watcher: slot 0 holds the width, slot 1 the height, and a non-zero slot 2 means the ratio
 * is locked. On each height edit it stores the height, recomputes and writes the width when the
 * ratio is locked, and refreshes the size hint.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import lib.ui.widget.WidgetFactory;

class HeightResizeWatcher implements TextWatcher {
    final EditText sourceField;
    final int[] values;
    final EditText targetField;
    final TextView label;
    final ResizePanel owner;

    HeightResizeWatcher(ResizePanel resizePanel, EditText source, int[] vals, EditText target, TextView labelView) {
        this.owner = resizePanel;
        this.sourceField = source;
        this.values = vals;
        this.targetField = target;
        this.label = labelView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty or unparsable text falls back to the default of 0 given here.
        int val = WidgetFactory.getIntValue(this.sourceField, 0);
        // Equal values are skipped. If the width watcher writes values[1] into this field, the
        // value already matches, so the change does not bounce back.
        if (val != this.values[1]) {
            this.values[1] = val;
            // values[2] != 0 means the aspect ratio is locked
            if (this.values[2] != 0) {
                // Example: an original image of 400x300 and a height of 150 give a width of
                // round(150*400/300) = 200. An original height of 0 yields a width of 0 instead of
                // dividing by zero.
                this.values[0] = this.owner.originalHeight != 0 ? Math.max(Math.round((((float) val) * this.owner.originalWidth) / this.owner.originalHeight), 0) : 0;
                this.targetField.setText("" + this.values[0]);
            }
            // The hint is refreshed after any height change, even when the ratio is unlocked.
            this.owner.updateSizeHint(this.label, this.values[0], this.values[1]);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
