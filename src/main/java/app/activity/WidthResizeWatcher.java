/*
 * Keeps a resize dialog's height in step with its width field. It shares an int array with the
 * height watcher: slot 0 holds the width, slot 1 the height, and a non-zero slot 2 means the ratio
 * is locked. On each width edit it stores the width, recomputes and writes the height when the
 * ratio is locked, and refreshes the size hint.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import lib.ui.widget.WidgetFactory;

class WidthResizeWatcher implements TextWatcher {
    final EditText sourceField;
    final int[] values;
    final EditText targetField;
    final TextView label;
    final ResizePanel owner;

    WidthResizeWatcher(ResizePanel resizePanel, EditText source, int[] vals, EditText target, TextView labelView) {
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
        // Empty or unparsable text falls back to the default of 0.
        int val = WidgetFactory.getIntValue(sourceField, 0);
        // Equal values are skipped. If the height watcher writes values[0] into this field, the
        // value already matches, so the change does not bounce back.
        if (val != this.values[0]) {
            this.values[0] = val;
            // values[2] != 0 means the aspect ratio is locked
            if (this.values[2] != 0) {
                // Example: an original image of 400x300 and a width of 200 give a height of
                // round(200*300/400) = 150. An original width of 0 yields a height of 0 instead of
                // dividing by zero.
                this.values[1] = this.owner.originalWidth != 0 ? Math.max(Math.round((((float) val) * this.owner.originalHeight) / this.owner.originalWidth), 0) : 0;
                this.targetField.setText("" + this.values[1]);
            }
            // The hint is refreshed after any width change, even when the ratio is unlocked.
            this.owner.updateSizeHint(this.label, this.values[0], this.values[1]);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
